/*
 * Sends a follow request for one topic when its follow button is tapped. It then passes itself to
 * FollowCallback, so the reply can reach the topic, its holder and the row position.
 */
package com.netease.dada.main.home.adapter;

import android.view.View;

import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;

class FollowClickListener implements View.OnClickListener {
    final TopicAdapter.TopicViewHolder holder;
    final TopicBreifModel topic;
    /**
     * This is the row index taken when the holder was bound; FollowCallback redraws the row at
     * this index.
     */
    final int position;


    FollowClickListener(TopicAdapter.TopicViewHolder holder, TopicBreifModel topic, int position) {
        this.holder = holder;
        this.topic = topic;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        LogUtils.logDebugTag("TopicAdapter", "submit--" + topic.tid);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", topic.tid);

        Call<JSONObject> call = ApiClient.getInstance().getService().submitTopic(params);
        // enqueue runs the request asynchronously, and the result arrives in FollowCallback.
        call.enqueue(new FollowCallback(this));
    }
}
