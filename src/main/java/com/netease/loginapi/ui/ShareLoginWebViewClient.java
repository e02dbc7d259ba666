/*
 * Tells the owning ShareLoginWebView that its data can be delivered once a page finishes loading.
 * It does this by calling notifyDataReady after the base WebViewClient handling, using the view it
 * was given at construction.
 */
package com.netease.loginapi.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page its data once it has loaded.
 */
class ShareLoginWebViewClient extends WebViewClient {

    final ShareLoginWebView webView;

    ShareLoginWebViewClient(ShareLoginWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.notifyDataReady();
    }
}
