/*
 * Records an analytics event when an article row is tapped; long presses do nothing.
 * OnRecyclerItemClickListener detects row taps on the list it is given.
 */
package com.netease.dada.topic.ui;

import android.support.v7.widget.RecyclerView;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.recyclerView.OnRecyclerItemClickListener;
import com.netease.dada.util.DadaTrackManager;

class TopicItemClickListener extends OnRecyclerItemClickListener {
    final TopicDetailActivity activity;

    TopicItemClickListener(TopicDetailActivity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    public void OnItemClick(RecyclerView.ViewHolder viewHolder) {
        // Only tracks the event; the tapped holder is not used.
        DadaTrackManager.getDadaTrackManager().trackEvent(activity.context, TrackEvents.TOPICDETAIL_CLICK_CONTENT);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder) {

    }
}
