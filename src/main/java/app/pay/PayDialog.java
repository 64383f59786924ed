/*
 * Web pay page for an order whose pay state is "2". ControlCenter.createOrder creates the order,
 * caches it as pending and has ControlUI show this dialog with the order's pay_url. The page loads
 * in a full-screen WebView; web links stay in it, other schemes go to the system. Closing, by the
 * close control or the back key, dismisses the dialog and verifies the order through
 * ControlCenter.verifyPay on a worker thread, since verifyPay blocks on the network; verifyPay itself
 * reports the result to the game (onPaySuccess, or notifyResult -300) and keeps an unverified order
 * cached. Like every BaseDialog it must be built on the main thread.
 */
package app.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

public class PayDialog extends BaseDialog {
    private WebView webView;
    private RelativeLayout closeLayout;
    private Activity activity;
    private PayInfo payInfo;
    private String payUrl;

    public PayDialog(Activity activity, PayInfo payInfo, String payUrl) {
        super(TYPE.PAY, activity);
        this.activity = activity;
        this.payInfo = payInfo;
        this.payUrl = payUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("pay url::" + url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Payment apps and wallets are reached through their own schemes.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.e("pay url error:" + e.toString());
                }
                return true;
            }
        });
    }

    /**
     * The order is verified whatever the page showed: only the server knows whether it was paid.
     */
    private void closeAndVerify() {
        ControlUI.getInstance().hideDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ControlCenter.getInstance().verifyPay(payInfo);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        closeAndVerify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_pay_web", "layout"));
        webView = (WebView) findViewById(uiUtils.getResId("com_bratevio_sdk_pay_webview", "id"));
        closeLayout = (RelativeLayout) findViewById(uiUtils.getResId("com_bratevio_sdk_pay_close", "id"));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAndVerify();
            }
        });
        configureWebView(webView);
        webView.loadUrl(payUrl);
    }
}
