/*
 * Hosts one WebView with JavaScript on. The intent gives the URL, an optional fixed title and an
 * optional refresh button. Without a fixed title, the page's own title fills the header. Back
 * steps through the WebView history before leaving the activity.
 */
package com.talnetec.ixvaren.util.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 打开传入的网址，标题栏显示传入的标题（未传则显示网页标题）
 */
public class WebActivity extends BaseHeaderActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        final String title = getIntent().getStringExtra("title");
        if (title != null) {
            setHeaderCenterTextStr(title);
        }
        // 只提供刷新
        if (getIntent().getBooleanExtra("is_only_refresh", false)) {
            setHeaderRightTextRes(R.string.web_refresh);
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is read from the intent once, so a title passed in is never replaced by
                // page titles.
                if (title == null) {
                    setHeaderCenterTextStr(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onClickHeaderRight() {
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
