/*
 * Full-screen dialog that shows the privacy clause page in a WebView. onCreate inflates the layout
 * by resource name, finds the WebView, progress bar and close area, loads the page and configures
 * the WebView. Its clients hide the progress bar when a page finishes and hide the WebView on a
 * load error. Link navigations and downloads are handed to outside apps through ACTION_VIEW
 * intents. The close area hides the dialog through ControlUI and, when origin is empty, reopens
 * the main login dialog.
 */
package com.bratevio.sdk.inner.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlUI;

/**
 * 说明：带有webview的dialog
 **/
public class PrivacyDialog extends BaseDialog {
    protected WebView webView  ;
    private ProgressBar progressBar;
    private RelativeLayout closeLayout ;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When null or empty, closing this dialog shows the LOGIN_MAIN dialog again.
     */
    private String origin;

    public PrivacyDialog(Context context, String origin) {
        // TYPE.PAY makes computeSize give the dialog the full screen width and height.
        super(TYPE.PAY, context);
        this.origin = origin;
    }

    /**
     * Sets display, zoom, cache, JavaScript, DOM storage and file and content access, then
     * installs the download, page and chrome handlers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(final WebView webView) {
        //透明渲染
        webView.setBackgroundColor(0); // 一句搞定，设置背景为透明

        // 获取焦点
        webView.requestFocus();

        //允许显示滚动条
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        //允许显示
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置自适应屏幕，两者合用
        //启用javaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //开启DOM
        webView.getSettings().setDomStorageEnabled(true);
        //允许访问内容数据
        webView.getSettings().setAllowContentAccess(true);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);

        // Asks for the built-in browser by explicit class name. If that activity is absent,
        // startActivity throws; the exception is caught and logged, and the download does nothing.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //下载链接交给系统浏览器处理
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    //指定调用手机内置浏览器打开链接
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e("DownLoadError:" + e.toString());
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                //网页加载结束
                super.onPageFinished(webView, url);
                // progressBar is assigned in onCreate before any page loads, so it is set by the
                // time this runs.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                //开始加载网页的事件
                super.onPageStarted(webView, url, favicon);
            }

            // The WebView is hidden so a failed page is not shown; the progress bar stays as it
            // was.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //网页加载失败的事件
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true means the WebView never follows a link itself, and every clicked URL
            // goes to whichever app handles ACTION_VIEW. When none exists the error is only
            // logged, and the page stays as it was.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //链接交给外部应用打开
                LogUtil.d("url::" + url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("UrlError:" + e.toString());
                }
                return true;
            }
        });
        // Each override only defers to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView webView) {
                //关闭网页
                super.onCloseWindow(webView);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                //JS的调用之后回调的方法
                return super.onJsAlert(webView, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                //用户确定交互信息
                return super.onJsConfirm(webView, url, message, result);
            }
        });
    }

    /**
     * Loads a fixed address into the WebView found in onCreate, so it must not be called before
     * onCreate has run.
     */
    public void loadPrivacyPage() {

        webView.loadUrl("https://m.sdk-portal.example/clause_privacy.html");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or they return null.
        setContentView(uiUtils.getResId("com_bratevio_treay", "layout"));
        webView = (WebView) findViewById(uiUtils.getResId("com_bratevio_treay_webview", "id"));
        progressBar = (ProgressBar) findViewById(uiUtils.getResId("com_bratevio_treay_webview_progress", "id"));
        closeLayout  = (RelativeLayout) findViewById(uiUtils.getResId("com_bratevio_treay_close", "id"));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is hidden first; the login dialog is opened only when origin is
                // empty.
                ControlUI.getInstance().hideDialog();

                if (TextUtils.isEmpty(origin)){
                    ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN,"");
                }
            }
        });
        loadPrivacyPage();
        configureWebView(webView);
    }
}
