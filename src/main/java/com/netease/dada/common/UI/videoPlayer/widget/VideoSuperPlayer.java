/*
 * Builds its whole layout in code: a centered SurfaceView and a translucent 40dp control bar
 * holding a play/pause icon, a seek bar and a switch label. loadAndPlay resets the MediaPlayer it
 * is given, points it at the URL and prepares it asynchronously. onPrepared then starts playback,
 * seeks to the requested offset and begins a progress loop that reposts itself every 500 ms while
 * the player plays. The surface callbacks attach the display when a surface appears and stop the
 * loop when it goes, and close detaches the listeners and stops the player.
 */
package com.netease.dada.common.UI.videoPlayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.dada.util.LogUtils;

/**
 * Inline video player: a video surface with a control bar (play/pause, progress, full screen).
 * It plays on a MediaPlayer it is handed (MediaHelp's shared one), which another row may release
 * at any time, so every call on the player is guarded.
 */
public class VideoSuperPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        /** The full-screen button was tapped. */
        void onSwitchPageType();

        /** Playback reached the end (or failed). */
        void onPlayFinish();

        /** The video surface went away (row recycled, screen left). */
        void onDestoyView();
    }

    /**
     * Milliseconds between seek-bar refreshes during playback.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final SurfaceView mSurfaceView;
    private final LinearLayout mControlBar;
    private final ImageView mPlayButton;
    private final SeekBar mSeekBar;
    private final TextView mSwitchButton;
    /**
     * Set by loadAndPlay and cleared by close; while it is null the controls and the progress loop
     * do nothing.
     */
    private MediaPlayer mPlayer;
    private VideoPlayCallbackImpl mCallback;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. loadAndPlay attaches the display
     * only if the surface already exists; otherwise surfaceCreated attaches it later.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Start offset in ms, applied in onPrepared; 0 or less plays from the start.
     */
    private int mSeekTo;

    /**
     * A single Runnable instance, so removeCallbacks can cancel every pending refresh before a new
     * one is posted.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        // Sizes are given in dp and scaled by density. For example, at density 3 the 40dp bar is
        // 120px and the 56dp label is 168px.
        float density = getResources().getDisplayMetrics().density;

        mSurfaceView = new SurfaceView(context);
        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(CENTER_IN_PARENT);
        addView(mSurfaceView, surfaceParams);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());

        mControlBar = new LinearLayout(context);
        mControlBar.setOrientation(LinearLayout.HORIZONTAL);
        mControlBar.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB with alpha 0x80, so the video shows through the black bar.
        mControlBar.setBackgroundColor(0x80000000);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density));
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mControlBar, barParams);

        mPlayButton = new ImageView(context);
        // Starts with the pause icon because a loaded video plays as soon as it is prepared.
        mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        mControlBar.addView(mPlayButton, new LinearLayout.LayoutParams((int) (40 * density), LinearLayout.LayoutParams.MATCH_PARENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by updateProgress arrives with fromUser
                // false, so it never seeks the player back.
                if (fromUser && mPlayer != null) {
                    try {
                        mPlayer.seekTo(progress);
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Zero width with weight 1 makes the seek bar take whatever width the two buttons leave.
        mControlBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mSwitchButton = new TextView(context);
        mSwitchButton.setTextColor(Color.WHITE);
        mSwitchButton.setGravity(Gravity.CENTER);
        mSwitchButton.setText("全屏");
        mSwitchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, tapping the label does nothing.
                if (mCallback != null) {
                    mCallback.onSwitchPageType();
                }
            }
        });
        mControlBar.addView(mSwitchButton, new LinearLayout.LayoutParams((int) (56 * density), LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Plays url on player, starting at seekTime ms. fullScreen only changes the switch button's
     * label (it then leaves full screen).
     */
    public void loadAndPlay(MediaPlayer player, String url, int seekTime, boolean fullScreen) {
        // The fields and controls are reset before the try block, so they refer to this load even
        // if preparing it throws.
        mPlayer = player;
        mSeekTo = seekTime;
        mSwitchButton.setText(fullScreen ? "退出" : "全屏");
        mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
        mSeekBar.setProgress(0);
        mSurfaceView.setVisibility(VISIBLE);
        mControlBar.setVisibility(VISIBLE);
        try {
            // reset returns the shared player to the idle state from wherever the previous user
            // left it, which setDataSource requires.
            player.reset();
            player.setDataSource(url);
            // Listeners are set on every load because the shared player may still hold another
            // view's listeners.
            attachListeners(player);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            // prepareAsync returns at once and playback starts in onPrepared. Any exception before
            // this point is only logged, leaving the view with the pause icon and nothing playing.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    /**
     * Returns 0 when no player is held or when the query throws.
     */
    public int getCurrentPosition() {
        try {
            return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stops playback and lets go of the player.
     */
    public void close() {
        // Cancelled first so a queued refresh cannot read the player while it is being stopped.
        removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            try {
                // Clearing the listeners keeps a late prepare or completion from starting playback
                // or calling onPlayFinish for this view.
                mPlayer.setOnPreparedListener(null);
                mPlayer.setOnCompletionListener(null);
                mPlayer.stop();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            // Only this view's reference is dropped; release is not called here.
            mPlayer = null;
        }
    }

    public View getSuperVideoView() {
        return mSurfaceView;
    }

    private void attachListeners(MediaPlayer player) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Start comes before the seek. For example, a seekTime of 15000 plays from 15
                    // s.
                    mp.start();
                    if (mSeekTo > 0) {
                        mp.seekTo(mSeekTo);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                // Runs even if start failed, so the duration and position are shown at least once.
                updateProgress();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion ends the refresh loop and tells the callback; the seek bar keeps its
                // last value.
                removeCallbacks(mProgressTask);
                if (mCallback != null) {
                    mCallback.onPlayFinish();
                }
            }
        });
    }

    private void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        try {
            // The icon shows the next action: the pause icon while playing, the play icon while
            // paused.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mPlayer.start();
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                // Restarts the refresh loop, which stops itself whenever it finds the player not
                // playing.
                updateProgress();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Shows the position; repeats only while the player plays.
     */
    private void updateProgress() {
        // Removing first keeps at most one refresh queued, even though several paths call this.
        removeCallbacks(mProgressTask);
        if (mPlayer == null) {
            return;
        }
        try {
            // Max and progress are both in milliseconds, so the bar's value is the playback
            // position itself.
            mSeekBar.setMax(mPlayer.getDuration());
            mSeekBar.setProgress(mPlayer.getCurrentPosition());
            if (mPlayer.isPlaying()) {
                postDelayed(mProgressTask, PROGRESS_INTERVAL);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * In a row the player lies over the view it is aligned to (the cover), which is hidden while it
     * plays; RelativeLayout then drops the alignment, so the player keeps that view's height itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() instanceof LayoutParams && getParent() instanceof View) {
            // The cover is the sibling named by this view's ALIGN_TOP rule in the parent's
            // RelativeLayout params.
            View cover = ((View) getParent()).findViewById(((LayoutParams) getLayoutParams()).getRule(ALIGN_TOP));
            if (cover != null && cover.getVisibility() == GONE && cover.getLayoutParams().height > 0) {
                // For example, a GONE cover with a height of 200px makes the height spec EXACTLY
                // 200, whatever the parent offered. A cover with a wrap or match height is
                // negative and is ignored.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(cover.getLayoutParams().height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh loop when the view leaves the window; the player itself is not
        // touched.
        removeCallbacks(mProgressTask);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        /**
         * A new surface (first show, or back from full screen) takes over the picture of the
         * player this view still holds.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mPlayer != null) {
                try {
                    mPlayer.setDisplay(holder);
                    // Listeners are attached again so that completion reaches this view's
                    // callback, even if another view has set its own in the meantime.
                    attachListeners(mPlayer);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                // Resumes the seek bar from wherever the player now is.
                updateProgress();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * The player keeps its display: another screen may already show it (full screen).
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so a later loadAndPlay does not hand the player a surface that no longer
            // exists.
            mSurfaceHolder = null;
            removeCallbacks(mProgressTask);
            // Fires only while a player is held, so calling close before the surface goes keeps
            // this silent.
            if (mPlayer != null && mCallback != null) {
                mCallback.onDestoyView();
            }
        }
    }
}
