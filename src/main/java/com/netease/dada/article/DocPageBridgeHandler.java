/*
 * Handles a JavaScript bridge request from the article web page. It reads a docId from the JSON
 * payload, wraps it in an ArticleBreifModel and opens a new ArticleDetailActivity for that
 * document.
 */
package com.netease.dada.article;

import android.content.Intent;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

class DocPageBridgeHandler implements WebViewJavascriptBridgeClient.WVJBHandler {
    final ArticleDetailActivity activity;

    DocPageBridgeHandler(ArticleDetailActivity activity) { this.activity = activity; }
    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        LogUtils.logDebugTag("ArticleDetailActivity", "toDocPage:" + data);
        try {
            // The payload must be a JSONObject holding a docId string. A wrong type or a missing
            // key throws, and the catch below only prints the stack trace, so no page opens.
            String docId = ((JSONObject) data).getString("docId");
            Intent intent = new Intent();
            ArticleBreifModel articleBreifModel = new ArticleBreifModel();
            articleBreifModel.docID = docId;
            // The model is stored under the extra key article_MODEL, so the screen that is opened
            // must read that same key.
            intent.putExtra("article_MODEL", articleBreifModel);
            AppUtils.skipToActivity(activity.context, ArticleDetailActivity.class, intent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
