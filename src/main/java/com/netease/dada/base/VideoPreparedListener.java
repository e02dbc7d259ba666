/*
 * Prepared callback for the launch video that takes no action; LaunchActivity still registers it.
 */
package com.netease.dada.base;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
    final LaunchActivity activity;
    VideoPreparedListener(LaunchActivity activity){this.activity=activity;}
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }
};
