package com.netease.dada.base;

import android.media.MediaPlayer;

import com.netease.dada.main.MainActivity;
import com.netease.dada.util.AppUtils;

/**
 * On a playback error, goes to MainActivity and finishes the splash, the same as normal
 * completion. Returns true so VideoView shows no error dialog of its own.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener{
    final LaunchActivity activity;
    VideoErrorListener(LaunchActivity activity){this.activity=activity;}
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AppUtils.skipToActivity(activity.context, MainActivity.class, null);
        activity.finish();
        return true;
    }
}
