/*
 * When the launch video ends, opens MainActivity with no extras and finishes the splash, so
 * pressing back does not return to it.
 */
package com.netease.dada.base;

import android.media.MediaPlayer;

import com.netease.dada.main.MainActivity;
import com.netease.dada.util.AppUtils;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener{
    final LaunchActivity activity;
    VideoCompletionListener(LaunchActivity activity){ this.activity=activity;}
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AppUtils.skipToActivity(activity.context, MainActivity.class, null);
        activity.finish();
    }
}
