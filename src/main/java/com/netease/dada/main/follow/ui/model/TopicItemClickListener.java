/*
 * Handles a tap on a hot or recommended topic row. It sends the tracking event that matches the
 * holder's viewType, and none for any other type. It then opens TopicDetailActivity with the
 * topic's tid under TopicDetailActivity.TOPIC_ID.
 */
package com.netease.dada.main.follow.ui.model;

import android.content.Intent;
import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.topic.ui.TopicDetailActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;

class TopicItemClickListener implements View.OnClickListener {

    final TopicFollowAdapter.TopicViewHolder holder;
    final FollowTopicItem topic;

    TopicItemClickListener(TopicFollowAdapter.TopicViewHolder holder, FollowTopicItem model) {
        this.holder = holder;
        this.topic = model;
    }

    @Override
    public void onClick(View v) {
        LogUtils.logDebugTag("FollowAdapter", "onclick");
        // viewType was fixed when the holder was created, so the event follows the section the row
        // was built for.
        if (holder.viewType == TopicFollowAdapter.RECOMMEND) {
            DadaTrackManager.getDadaTrackManager().trackEvent(holder.context, TrackEvents.FOLLOW_CLICK_RECOMMEND);
        } else if (holder.viewType == TopicFollowAdapter.HOT) {
            DadaTrackManager.getDadaTrackManager().trackEvent(holder.context, TrackEvents.FOLLOW_CLICK_HOT);
        }
        Intent intent = new Intent();
        intent.putExtra(TopicDetailActivity.TOPIC_ID, topic.info.tid);
        AppUtils.skipToActivity(holder.context, TopicDetailActivity.class, intent);
    }
}
