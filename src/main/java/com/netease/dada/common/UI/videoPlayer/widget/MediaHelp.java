/*
 * Keeps one shared MediaPlayer in a static field, created lazily by getInstance under a lock on
 * the class and then driven by the other methods, each of which does nothing while the field is
 * null. release frees the player and clears the field so the next getInstance builds a new one,
 * while clearMediaplyer clears the field without releasing the player.
 */
package com.netease.dada.common.UI.videoPlayer.widget;

import android.media.MediaPlayer;

import com.netease.dada.util.LogUtils;

public class MediaHelp {

    private static MediaPlayer mPlayer;

    public static MediaPlayer getInstance(){
        if(mPlayer == null){
            synchronized (MediaHelp.class){
                if(mPlayer == null){
                    LogUtils.logDebug("setnew mediaplayer");
                    mPlayer = new MediaPlayer();
                }
            }
        }
        return mPlayer;
    }
    public static void resume(){
        if(mPlayer != null){
            mPlayer.start();
        }
    }

    public static void pause(){
        if(mPlayer != null){
            mPlayer.pause();
        }
    }
    public static void release(){
        if(mPlayer != null){
            mPlayer.release();
            mPlayer = null;
        }
    }
    public void startFull(){
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.pause();
        }
    }
    public void seekTo(int msec){
        if(mPlayer != null){
            if(mPlayer.isPlaying()){
                mPlayer.pause();
            }
            // Playback is started before the seek, so a player that was paused or playing ends up
            // playing from msec.
            mPlayer.start();
            mPlayer.seekTo(msec);
        }
    }
    public static void clearMediaplyer(){
        if(mPlayer != null){
            mPlayer = null;
        }
    }
}
