/*
 * Handles a tap on a picture post's image. It records a HOME_PIC_PHOTOS event, then copies the URL
 * of each of the captured article's pictures, in order, into a list of ImageModel. It opens
 * ImagePreviewActivity with that list under the "pic_imageInfo" extra.
 */
package com.netease.dada.main.home.article2;

import android.content.Intent;
import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.photoView.ImagePreviewActivity;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.ImageModel;
import com.netease.dada.main.home.model.PictureModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class PicturePreviewClickListener implements View.OnClickListener{
    final PictureItemHolder holder;
    final ArticleBreifModel model;
    PicturePreviewClickListener(PictureItemHolder holder,ArticleBreifModel model){
       this.holder=holder;
        this.model=model;
    }
    @Override
    public void onClick(View v) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_PIC_PHOTOS);
        LogUtils.d("imageView not gif onclick--" + model.pics);
        // Only imageUrl is set on each entry; three pics give a three-element list in the same
        // order.
        List<ImageModel> imageInfo = new ArrayList<>();
        for (PictureModel pic : model.pics) {
            ImageModel imageModel = new ImageModel();
            imageModel.imageUrl = pic.url;
            imageInfo.add(imageModel);
        }
        Intent intent = new Intent();
        // The list is cast to Serializable so putExtra takes the serializable overload.
        intent.putExtra("pic_imageInfo", (Serializable) imageInfo);
        AppUtils.skipToActivity(holder.activity, ImagePreviewActivity.class, intent);
    }
}
