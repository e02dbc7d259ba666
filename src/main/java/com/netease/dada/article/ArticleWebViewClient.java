/*
 * WebViewClient that keeps all default WebViewClient behaviour; its constructor accepts the
 * article activity but stores nothing from it.
 */
package com.netease.dada.article;

import android.webkit.WebViewClient;

/**
 * The article page's plain WebViewClient, set while the WebView is configured; the bridge client
 * that registerBridgeHandlers installs takes its place.
 */
class ArticleWebViewClient extends WebViewClient {

    ArticleWebViewClient(ArticleDetailActivity activity) {
    }
}
