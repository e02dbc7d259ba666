/*
 * Handles a tap on a topic's follow button by recording the follow-click event and sending the
 * topic's id under the key "id" through submitTopic. The reply goes to a FollowSubmitCallback
 * built on this listener, which reads its holder and topic to move the row into the followed list.
 */
package com.netease.dada.main.follow.ui.model;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.DadaTrackManager;

import java.util.HashMap;

class FollowClickListener implements View.OnClickListener {

    final TopicFollowAdapter.TopicViewHolder holder;
    final FollowTopicItem topic;

    FollowClickListener(TopicFollowAdapter.TopicViewHolder holder, FollowTopicItem model) {
        this.holder = holder;
        this.topic = model;
    }

    @Override
    public void onClick(View v) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.context, TrackEvents.FOLLOW_CLICK_FOLLOW);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", topic.info.tid);
        ApiClient.getInstance().getService().submitTopic(map).enqueue(new FollowSubmitCallback(this));
    }
}
