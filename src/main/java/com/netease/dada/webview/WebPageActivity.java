/*
 * Builds its content in code from a single WebView, sets the title bar with a back icon and loads
 * the subclass's URL once in onCreate.
 */
package com.netease.dada.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;

/**
 * A screen that shows one web page under the title bar: the register, forgot-password and contact
 * pages. Subclasses give the title and the page's URL.
 */
abstract class WebPageActivity extends BaseActivity {

    private WebView webView;

    abstract String pageTitle();

    abstract String pageUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setImgActionBar(pageTitle(), R.drawable.icon_back, -1);
        // Scripts run on every page this screen loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps and redirects inside this WebView instead of
        // passing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
