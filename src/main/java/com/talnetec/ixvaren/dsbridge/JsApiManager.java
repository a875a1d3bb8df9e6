package com.talnetec.ixvaren.dsbridge;

import android.app.Activity;

import wendu.dsbridge.DWebView;

/**
 * JS APIs that the portal page reaches through the DSBridge web view. The stand-in DWebView bridges
 * nothing, and the portal tab calls no API of its own, so there is nothing to register yet.
 */
public class JsApiManager {

    /**
     * Takes the activity and web view but keeps neither, so constructing it registers nothing.
     */
    public JsApiManager(Activity activity, DWebView webView) {
    }
}
