/*
 * Only switches on two WebView settings; no JavaScript interface is added and no script is loaded
 * here.
 */
package com.netease.loginapi.jsbridge;

import android.webkit.WebView;

/**
 * Prepares a WebView for the bridge: the bridge script talks through prompt(), which needs
 * JavaScript and DOM storage.
 */
public class JsBridgeInjector {

    public static void inject(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
}
