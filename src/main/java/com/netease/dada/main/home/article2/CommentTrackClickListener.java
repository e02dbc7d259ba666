/*
 * Comment click handler for a video row. It records HOME_VIDEO_COMMENT against the holder's
 * activity, then calls the holder's openComments to show the article's comments.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.DadaTrackManager;

class CommentTrackClickListener implements View.OnClickListener {
    final VideoItemHolder holder;

    CommentTrackClickListener(VideoItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_VIDEO_COMMENT);
        holder.openComments();
    }
}
