/*
 * Share click handler for a video row. It records HOME_VIDEO_SHARE against the holder's activity,
 * then opens the share dialog through the holder's shareArticle.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.DadaTrackManager;

class ShareTrackClickListener implements View.OnClickListener {
    final VideoItemHolder holder;

    ShareTrackClickListener(VideoItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_VIDEO_SHARE);
        holder.shareArticle();
    }
}
