/*
 * Opens TopicDetailActivity for a tapped topic row. It passes the topic's tid under TOPIC_ID and
 * starts the screen from the holder's context through AppUtils.
 */
package com.netease.dada.main.home.adapter;

import android.content.Intent;
import android.view.View;

import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.topic.ui.TopicDetailActivity;
import com.netease.dada.util.AppUtils;

class TopicOpenListener implements View.OnClickListener {

    final TopicAdapter.TopicViewHolder holder;
    final TopicBreifModel topic;

    TopicOpenListener(TopicAdapter.TopicViewHolder holder, TopicBreifModel topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(TopicDetailActivity.TOPIC_ID, topic.tid);
        // Relies on the holder having been built with the two-argument constructor, since only
        // that one sets context.
        AppUtils.skipToActivity(holder.context, TopicDetailActivity.class, intent);
    }
}
