/*
 * Starts inline playback when a video row is tapped. It records HOME_VIDEO_PLAY, marks the article
 * as playing and calls MediaHelp.release. It then swaps the cover and play button for the video
 * view and plays the article's streamURL through MediaHelp.getInstance(). Last, it posts a
 * VideoClickEvent with the article and row position through EventBus.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.videoPlayer.widget.MediaHelp;
import com.netease.dada.event.VideoClickEvent;
import com.netease.dada.util.DadaTrackManager;

import org.greenrobot.eventbus.EventBus;

class VideoPlayClickListener implements View.OnClickListener {
    final VideoItemHolder holder;
    final int position;

    VideoPlayClickListener(VideoItemHolder holder, int position) {
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_VIDEO_PLAY);
        holder.article.isPlaying = true;
        // The release runs before loadAndPlay takes MediaHelp.getInstance() below.
        MediaHelp.release();
        holder.coverView.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.videoPlayer.setVisibility(View.VISIBLE);
        holder.videoPlayer.loadAndPlay(MediaHelp.getInstance(), holder.article.streamURL, 0, false);
        // holder.new creates the inner VideoPlaybackListener bound to this holder, so the playback
        // callbacks reach this row.
        holder.videoPlayer.setVideoPlayCallback(holder.new VideoPlaybackListener());
        VideoClickEvent playEvent = new VideoClickEvent(holder.article, position);
        EventBus.getDefault().post(playEvent);
    }
}
