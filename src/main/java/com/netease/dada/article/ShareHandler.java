/*
 * Handles the page's share bridge call. It logs the payload and passes it as a JSONObject to the
 * activity's share method, which shares to the channel named in its sns field. No reply goes back
 * to the page.
 */
package com.netease.dada.article;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

class ShareHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    ShareHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        LogUtils.logDebugTag("ArticleDetailActivity", "share:" + data.toString());

        activity.share((JSONObject) data);
    }
}
