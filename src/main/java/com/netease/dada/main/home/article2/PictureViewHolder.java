/*
 * Row holder for a picture article, including GIFs that play when tapped. bindData takes the first
 * picture as the one shown and resets the row to its still state with stop. It also shows a
 * picture count when there are several and attaches click listeners. start and stop switch between
 * the still image and the animated load and keep the article's isPlaying flag in step.
 * PictureClickListener calls them on a tap, and ImageLoadListener hides the progress bar when the
 * animated load ends.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.netease.dada.R;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.PictureModel;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;

import java.util.List;

public class PictureViewHolder extends ArticleViewHolder implements View.OnClickListener {
    TextView commentText;
    ImageView picImage;
    RelativeLayout picsLogo;
    TextView picsCount;
    TextView careCount;
    RelativeLayout shareLayout;
    ImageView gifLogo;
    RelativeLayout imageLayout;
    String pixelSize;
    ProgressBar loadProgress;
    ImageView careIcon;
    ImageButton commentButton;

    /**
     * First picture of the bound article; start and stop both load its URL.
     */
    PictureModel picture;

    /**
     * Load flag passed to GlideImageLoader.loadImageWithSize; stop sets it to 0 before loading.
     */
    int loadFlag = 1;
    RelativeLayout careShareLayout;

    public PictureViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        commentText = (TextView) itemView.findViewById(R.id.tv_pic_comment);
        picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
        picsLogo = (RelativeLayout) itemView.findViewById(R.id.rl_pics_logo);
        picsCount = (TextView) itemView.findViewById(R.id.tv_pics_count);
        careIcon = (ImageView) itemView.findViewById(R.id.iv_care);
        careCount = (TextView) itemView.findViewById(R.id.tv_care_count);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
        imageLayout = (RelativeLayout) itemView.findViewById(R.id.rl_imageView);
        gifLogo = (ImageView) itemView.findViewById(R.id.iv_gif_logo);
        loadProgress = (ProgressBar) itemView.findViewById(R.id.pb);
        // The holder itself handles these three views, but onClick acts only on the comment
        // button's id, so taps on the image area do nothing here; bindData later replaces
        // careShareLayout's listener.
        imageLayout.setOnClickListener(this);
        commentButton = (ImageButton) itemView.findViewById(R.id.ib_comment);
        commentButton.setOnClickListener(this);
        careShareLayout = (RelativeLayout) itemView.findViewById(R.id.ic_share_care);
        careShareLayout.setOnClickListener(this);
    }


    /**
     * position goes to PictureClickListener for the event it posts.
     */
    public void bindData(ArticleBreifModel article, final int position) {
        super.bindData(article);
        List<PictureModel> pictureModels = article.pics;
        picture = pictureModels.get(0);
        pixelSize = picture.pixelSize;

        // This runs on every bind, so a recycled row that was playing another GIF goes back to the
        // still image, and the new article starts with isPlaying false.
        stop();
        // For example, four pictures show the badge with "4", while a single picture hides it.
        if (pictureModels.size() > 1) {
            picsLogo.setVisibility(View.VISIBLE);
            picsCount.setText(String.valueOf(pictureModels.size()));
        } else {
            picsLogo.setVisibility(View.GONE);
        }

        commentText.setText(article.title);
        careCount.setText(StringUtil.formatBigInt(article.viewCount));
        shareLayout.setOnClickListener(new PictureShareClickListener(this, article));
        picImage.setOnClickListener(new PictureClickListener(this, article, position));
        // This replaces the holder-as-listener set in the constructor, so a tap on this bar opens
        // the article.
        careShareLayout.setOnClickListener(new PictureArticleClickListener(this));
    }

    public void start() {
        // The GIF badge is hidden and the progress bar stays visible until ImageLoadListener hides
        // it on success or failure.
        gifLogo.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        article.isPlaying = true;
        RequestListener listener = new ImageLoadListener(this);
        GlideImageLoader.loadImageForGifResultListener(activity, picture.url, pixelSize, picImage, listener);
    }

    public void stop() {
        loadFlag = 0;
        gifLogo.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.GONE);
        article.isPlaying = false;
        // Width is the screen width and height comes from StringUtil.getImageHeight on pixelSize,
        // so the frame is sized before the image loads.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(), StringUtil.getImageHeight(pixelSize));
        picImage.setLayoutParams(layoutParams);
        picImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LogUtils.logDebug("pixs:" + pixelSize+"imageurl --"+picture.url);
        GlideImageLoader.loadImageWithSize(activity, picture.url, picImage, pixelSize, loadFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_comment:
                DadaTrackManager.getDadaTrackManager().trackEvent(activity, TrackEvents.HOME_PIC_COMMENT);
                openComments();
                break;
        }
    }

}
