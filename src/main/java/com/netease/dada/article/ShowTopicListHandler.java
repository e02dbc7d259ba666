/*
 * Handles the page's showTopicList bridge call. It reads the payload's topicList array into a list
 * of topic models, stores that list on the activity and opens a dialog listing the topics. The
 * activity's topicListToJson later updates follow states in that same list. A payload without
 * topicList is caught and printed, and no dialog opens.
 */
package com.netease.dada.article;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.google.gson.Gson;
import com.netease.dada.AppContext;
import com.netease.dada.util.LogUtils;
import com.netease.dada.webview.TopicListDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class ShowTopicListHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    ShowTopicListHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {

        LogUtils.logDebugTag("ArticleDetailActivity", "showTopicList:" + data.toString());
        try {
            Gson gson = AppContext.getGson();
            // The token supplies the List<TopicBreifModel> type that Gson needs. This handler is
            // passed only because the token's constructor takes it.
            Type type = new TopicListTypeToken(this).getType();
            // Replaces any earlier list, so later follow events update the topics from the most
            // recent call.
            activity.topicList = gson.fromJson(((JSONObject) data).get("topicList").toString(), type);
            TopicListDialog topicListDialog = new TopicListDialog(activity.context, activity.topicList);
            topicListDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
