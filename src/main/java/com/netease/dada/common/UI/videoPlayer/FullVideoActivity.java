/*
 * Opens a borderless landscape screen holding a new VideoSuperPlayer. The player is started on
 * MediaHelp's shared MediaPlayer with the stream URL and start position taken from the intent. The
 * player's callback closes the screen both when the switch button is tapped and when playback
 * ends. Losing the surface does nothing here, because the player is left attached to the shared
 * MediaPlayer.
 */
package com.netease.dada.common.UI.videoPlayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.netease.dada.common.UI.videoPlayer.widget.MediaHelp;
import com.netease.dada.common.UI.videoPlayer.widget.VideoSuperPlayer;
import com.netease.dada.main.home.model.ArticleBreifModel;

/**
 * Plays a list row's video full screen in landscape on MediaHelp's shared player, from the row's
 * position (extras "video" and "position"). Leaving keeps the player going, so the row it came from
 * shows it again.
 */
public class FullVideoActivity extends Activity {

    private VideoSuperPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoPlayer = new VideoSuperPlayer(this);
        setContentView(videoPlayer);
        videoPlayer.setVideoPlayCallback(new FullPlayCallback());
        ArticleBreifModel video = (ArticleBreifModel) getIntent().getSerializableExtra("video");
        if (video != null) {
            // Passing true labels the switch button as the exit button. A missing position extra
            // starts playback at 0, and a missing video leaves a black screen with nothing
            // playing.
            videoPlayer.loadAndPlay(MediaHelp.getInstance(), video.streamURL, getIntent().getIntExtra("position", 0), true);
        }
    }

    private class FullPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        @Override
        public void onSwitchPageType() {
            // On this screen the switch button means leaving full screen, so it just finishes the
            // activity.
            finish();
        }

        @Override
        public void onPlayFinish() {
            finish();
        }

        @Override
        public void onDestoyView() {
        }
    }
}
