/*
 * Handles a tap on a picture row's image. For a single-picture article it toggles playback in
 * place: the holder's stop or start is chosen by the article's isPlaying flag, then a
 * PicClickEvent with the article and row position is posted through EventBus. An article with
 * several pictures instead opens ImagePreviewActivity with the list of their URLs.
 */
package com.netease.dada.main.home.article2;

import android.content.Intent;
import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.photoView.ImagePreviewActivity;
import com.netease.dada.event.PicClickEvent;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.ImageModel;
import com.netease.dada.main.home.model.PictureModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class PictureClickListener implements View.OnClickListener {
    final PictureViewHolder holder;
    final ArticleBreifModel article;
    final int position;

    PictureClickListener(PictureViewHolder holder, ArticleBreifModel article, int position) {
        this.holder = holder;
        this.article = article;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LogUtils.logDebug("imageView onclick--" + article.pics);
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_PIC_PHOTOS);
        if (article.pics.size() == 1) {
            if (holder.article.isPlaying) {
                holder.stop();
            } else {
                holder.start();
            }
            // The event is posted after the toggle, so subscribers see the updated isPlaying flag.
            PicClickEvent playEvent = new PicClickEvent(holder.article, position);
            EventBus.getDefault().post(playEvent);
        } else {
            List<ImageModel> imageInfo = new ArrayList<>();
            // Only the URLs are copied, in order; for example, three pictures give three
            // ImageModel entries.
            for (PictureModel pictureModel : article.pics) {
                ImageModel imageModel = new ImageModel();
                imageModel.imageUrl = pictureModel.url;
                imageInfo.add(imageModel);
            }
            Intent intent = new Intent();
            // The cast selects the Serializable putExtra overload; ArrayList implements
            // Serializable.
            intent.putExtra("pic_imageInfo", (Serializable) imageInfo);
            AppUtils.skipToActivity(holder.activity, ImagePreviewActivity.class, intent);
        }
    }
}
