/*
 * Handles the page's toCommentList bridge call by opening the comments screen for the payload's
 * docId. It uses the same "comment__doc_ID" extra key as the activity's comments button. A missing
 * docId or a payload that is not a JSONObject is caught and printed, and no screen opens.
 */
package com.netease.dada.article;

import android.content.Intent;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.comment.ui.CommentsActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

class ToCommentListHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    ToCommentListHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {

        LogUtils.logDebugTag("ArticleDetailActivity", "toCommentList:" + data);

        try {
            String docId = ((JSONObject) data).getString("docId");
            Intent intent = new Intent();
            intent.putExtra("comment__doc_ID", docId);
            AppUtils.skipToActivity(activity.context, CommentsActivity.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
