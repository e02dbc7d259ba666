/*
 * Handles the page's setDocInfo bridge call. It logs the payload and hands it, as a JSONObject, to
 * the activity's setDocInfo, which fills the share model and article state and refreshes the save
 * button.
 */
package com.netease.dada.article;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

class SetDocInfoHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    SetDocInfoHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        JSONObject object = (JSONObject) data;
        LogUtils.logDebugTag("ArticleDetailActivity", "setDocInfo:" + data);
        activity.setDocInfo(object);
    }
}
