/*
 * Binds a video post into a list row: sizes and loads a cover from the first picture and shows the
 * title, formatted duration and view count. When the article is not playing, it also resets the
 * row to its cover state with the inline player hidden. The article's isPlaying flag is shared
 * between this binding and the callbacks in VideoPlaybackListener, which clear it when playback
 * finishes or the player view is torn down.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.common.UI.videoPlayer.FullVideoActivity;
import com.netease.dada.common.UI.videoPlayer.widget.MediaHelp;
import com.netease.dada.common.UI.videoPlayer.widget.VideoSuperPlayer;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.PictureModel;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;

import java.util.List;

/**
 * 视频文章
 */
public class VideoItemHolder extends ArticleViewHolder {

    ImageView coverView;
    ImageView playButton;
    public TextView descView;
    private TextView lengthView;
    private TextView careCountView;
    private LinearLayout commentLayout;
    private LinearLayout shareLayout;
    private RelativeLayout bottomRelativeLayout;
    public LinearLayout videoBottomLayout;
    public VideoSuperPlayer videoPlayer;
    /**
     * First picture of the bound article, used for the cover URL and size; refreshed on each bind.
     */
    public PictureModel firstPicture;


    public VideoItemHolder(View view, Activity activity) {
        super(view,activity);
        coverView = (ImageView) view.findViewById(R.id.iv_video);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        descView = (TextView) view.findViewById(R.id.tv_video_desc);
        lengthView = (TextView) view.findViewById(R.id.tv_video_length);
        careCountView = (TextView) view.findViewById(R.id.tv_care_count);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        bottomRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_video_bottom);
        videoBottomLayout = (LinearLayout) view.findViewById(R.id.ll_video_bottom);
        videoPlayer = (VideoSuperPlayer) view.findViewById(R.id.video);
    }

    /**
     * Takes the row position on top of the base bindData so it can be handed to the cover's
     * VideoPlayClickListener.
     */
    public void bindData(ArticleBreifModel article, int position) {
        super.bindData(article);
        List<PictureModel> picList = this.article.pics;
        firstPicture = picList.get(0);
        String pixelSize = firstPicture.pixelSize;
        LogUtils.d("pixs:" + pixelSize);

        //视频封面尺寸
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(), StringUtil.getImageHeight(pixelSize));
        coverView.setLayoutParams(layoutParams);
        GlideImageLoader.loadImageWithSize(activity, firstPicture.url, coverView,pixelSize, 0);
        descView.setText(article.title);
        // streamSeconds is treated as a length in seconds and shown as minutes and seconds.
        lengthView.setText(formatDuration(article.streamSeconds));
        careCountView.setText(StringUtil.formatBigInt(article.viewCount));
        // When isPlaying is true the visibilities are left alone, so a row whose video is playing
        // keeps its player on rebind.
        if (!this.article.isPlaying) {
            if (videoPlayer.getVisibility() == View.VISIBLE) {
                videoPlayer.setVisibility(View.GONE);
            }
            coverView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
        commentLayout.setOnClickListener(new CommentTrackClickListener(this));
        shareLayout.setOnClickListener(new ShareTrackClickListener(this));
        bottomRelativeLayout.setOnClickListener(new ArticleClickListener(this));
        coverView.setOnClickListener(new VideoPlayClickListener(this,position));
    }

    //格式化视频播放长度
    private String formatDuration(long duration) {
        // Fallback text if formatting throws; example: 125 seconds gives minute 2 and ss 5,
        // formatted as 02'05".
        String times = "00'00\"";
        int minute = (int) (duration / 60);
        int ss = (int) (duration) % 60;
        try {
            // %02d pads to two digits but does not truncate, so 6000 seconds gives 100'00".
            times = String.format("%1$02d'%2$02d\"", minute, ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("times--" + minute + "--ss:" + ss + "tims--" + times);
        return times;
    }


    /**
     * Playback callbacks for this row's player; fullScreenSwitched marks that the next view
     * teardown comes from going full screen, so it must not reset the row.
     */
    class VideoPlaybackListener implements VideoSuperPlayer.VideoPlayCallbackImpl {
        private boolean fullScreenSwitched;

        public VideoPlaybackListener() {

        }

        @Override
        public void onSwitchPageType() {
            // Switches only from portrait: sets the flag, then launches FullVideoActivity for
            // result with request code 1, passing the article and the player's current position.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                fullScreenSwitched=true;
                Intent intent = new Intent(activity, FullVideoActivity.class);
                intent.putExtra("video", article);
                intent.putExtra("position", videoPlayer.getCurrentPosition());
                activity.startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayFinish() {
            // Clears isPlaying before releasing, so a later bindData restores the cover state.
            article.isPlaying = false;
            releasePlayer();
        }

        @Override
        public void onDestoyView() {
            // A teardown right after a full-screen switch only clears the flag and leaves the row
            // as it is. Any other teardown stops a visible player, clears isPlaying and shows the
            // cover, title and play button again.
            if (fullScreenSwitched){
                LogUtils.d("ondestoryview full");
                fullScreenSwitched=false;
            }else {
                if (videoPlayer.getVisibility() == View.VISIBLE) {
                    article.isPlaying = false;
                    videoPlayer.close();
                    videoPlayer.setVisibility(View.GONE);
                }
                coverView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Closes the player and calls MediaHelp.release, then hides both the inner video view and
         * the player and restores the cover, title and play button.
         */
        private void releasePlayer() {
            videoPlayer.close();
            MediaHelp.release();
            videoPlayer.getSuperVideoView().setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
