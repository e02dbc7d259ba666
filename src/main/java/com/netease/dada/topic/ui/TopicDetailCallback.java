/*
 * Parses the info object of a topic detail reply into topicInfo, then has the activity draw the
 * header from it.
 */
package com.netease.dada.topic.ui;

import com.netease.dada.AppContext;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

class TopicDetailCallback extends ApiCallback {
    final TopicDetailActivity activity;

    TopicDetailCallback(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        try {
            String info = response.get("info").toString();
            activity.topicInfo =  AppContext.getGson().fromJson(info,TopicBreifModel.class);
            activity.showTopicDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.e(msg);

    }
}
