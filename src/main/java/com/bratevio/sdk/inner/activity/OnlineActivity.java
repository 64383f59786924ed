/*
 * Online service page, started by ServiceCenterFragment's chat button. It shows the chat link that
 * LoginEmailDialog's support text also opens, in a WebView that keeps the chat's own links inside
 * it. The back control and the back key finish the screen, returning to the service centre.
 */
package com.bratevio.sdk.inner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bratevio.sdk.inner.ui.uiUtils;

import app.login.LoginEmailDialog;

public class OnlineActivity extends Activity implements View.OnClickListener {

    private LinearLayout com_bratevio_sdk_online_back;
    private WebView com_bratevio_sdk_online_webview;

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        com_bratevio_sdk_online_back = (LinearLayout) findViewById(uiUtils.getResId("com_bratevio_sdk_online_back", "id"));
        com_bratevio_sdk_online_webview = (WebView) findViewById(uiUtils.getResId("com_bratevio_sdk_online_webview", "id"));
        com_bratevio_sdk_online_back.setOnClickListener(this);
        // The chat page runs on script and keeps its session in DOM storage.
        com_bratevio_sdk_online_webview.getSettings().setJavaScriptEnabled(true);
        com_bratevio_sdk_online_webview.getSettings().setDomStorageEnabled(true);
        com_bratevio_sdk_online_webview.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View view) {
        if (view == com_bratevio_sdk_online_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(uiUtils.getResId("com_bratevio_sdk_online_activity", "layout"));
        initView();
        com_bratevio_sdk_online_webview.loadUrl(LoginEmailDialog.customServiceUrl);
    }
}
