/*
 * Binds a picture post into a list row. The first picture is sized to the screen width and loaded,
 * a count badge appears for posts with several pictures, and the title and view count are filled
 * in. Taps on share, on the image and on the share/care area go to separate listener objects. The
 * comment button is handled by this holder's own onClick, which tracks the event and opens
 * comments.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class PictureItemHolder extends ArticleViewHolder implements View.OnClickListener {

    TextView titleView;
    ImageView pictureView;
    RelativeLayout picsLogoLayout;
    TextView picsCountView;
    ImageView careIcon;
    TextView careCountView;
    RelativeLayout shareLayout;
    ImageButton commentButton;

    RelativeLayout shareCareLayout;

    /**
     * First entry of the bound article's pics, refreshed on every bindData.
     */
    PictureModel firstPicture;

    public PictureItemHolder(View view, Activity activity) {
        super(view,activity);
        titleView = (TextView) view.findViewById(R.id.tv_pic_comment);
        pictureView = (ImageView) view.findViewById(R.id.iv_pic);
        picsLogoLayout = (RelativeLayout) view.findViewById(R.id.rl_pics_logo);
        picsCountView = (TextView) view.findViewById(R.id.tv_pics_count);
        careIcon = (ImageView) view.findViewById(R.id.iv_care);
        careCountView = (TextView) view.findViewById(R.id.tv_care_count);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
        commentButton = (ImageButton) view.findViewById(R.id.ib_comment);
        commentButton.setOnClickListener(this);
        shareCareLayout = (RelativeLayout) view.findViewById(R.id.ic_share_care);
        // This holder is only the first listener here; bindData later replaces it with a
        // PictureItemArticleClickListener.
        shareCareLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(ArticleBreifModel article) {
        super.bindData(article);
        List<PictureModel> pics = this.article.pics;
        // Throws if pics is empty, so a bound post needs at least one picture.
        firstPicture = pics.get(0);
        String pixelSize = firstPicture.pixelSize;
        LogUtils.d("pixs:" + pixelSize);
        // Width is the device screen width and height comes from the picture's pixelSize string,
        // so the image box is sized before loading starts.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(),StringUtil.getImageHeight(pixelSize));
        pictureView.setLayoutParams(layoutParams);

        GlideImageLoader.loadImageWithSize(activity, firstPicture.url, pictureView,pixelSize,1);
        // Example: four pictures show the badge with "4"; a single picture hides it.
        if (pics.size() > 1) {
            //图片logo，要改为自己定义的图标
            picsLogoLayout.setVisibility(View.VISIBLE);
            picsCountView.setText(String.valueOf(pics.size()));
        } else {
            picsLogoLayout.setVisibility(View.GONE);
        }
        titleView.setText(article.title);
        careCountView.setText(StringUtil.formatBigInt(article.viewCount));
        shareLayout.setOnClickListener(new SharePictureClickListener(this,article));
        pictureView.setOnClickListener(new PicturePreviewClickListener(this,article));
        shareCareLayout.setOnClickListener(new PictureItemArticleClickListener(this));
    }



    @Override
    public void onClick(View v) {
        // Only the comment button id is matched; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.ib_comment:
                DadaTrackManager.getDadaTrackManager().trackEvent(activity, TrackEvents.HOME_PIC_COMMENT);
                openComments();
                break;

        }
    }

}
