/*
 * Writes the intent's cookies for the target URL into the shared WebView cookie store, then runs
 * WebActivity.onCreate, which loads that URL, so the first request carries them. Each map entry
 * becomes one name=value cookie. If either extra is missing, the page loads without them.
 */
package com.talnetec.ixvaren.util.ui;

import android.os.Bundle;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 金智教务系统扫码登录：先写入二维码带来的cookie，再加载页面
 */
public class JinZhiQrLoginWebActivity extends WebActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        HashMap<String, String> cookies = (HashMap<String, String>) getIntent().getSerializableExtra("cookies");
        if (url != null && cookies != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }
        }
        super.onCreate(savedInstanceState);
    }
}
