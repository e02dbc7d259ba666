/*
 * Handles a tap on a picture post's share area: logs the captured article's share URL, records
 * HOME_PIC_SHARE, then calls the holder's shareArticle; the model is read only for that log line.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;

class SharePictureClickListener implements View.OnClickListener{
    final PictureItemHolder holder;
    final ArticleBreifModel model;
    SharePictureClickListener(PictureItemHolder holder,ArticleBreifModel model){
        this.holder=holder;
        this.model=model;
    }
    @Override
    public void onClick(View v) {
        LogUtils.d("shareUrl--" + model.shareURLPath);
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_PIC_SHARE);
        holder.shareArticle();

    }
}
