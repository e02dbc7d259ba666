/*
 * The handler registered for the page's videoPlay call. Its request method takes no action and
 * sends no reply to the page.
 */
package com.netease.dada.article;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;

class VideoPlayHandler implements WebViewJavascriptBridgeClient.WVJBHandler {
    final ArticleDetailActivity activity;

    VideoPlayHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {

    }
}
