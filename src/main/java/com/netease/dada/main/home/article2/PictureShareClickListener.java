/*
 * Share click handler for a picture row. It logs the article's share URL, records HOME_PIC_SHARE
 * against the holder's activity and opens the share dialog through shareArticle, which reads the
 * holder's bound article rather than the one stored here.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;

class PictureShareClickListener implements View.OnClickListener {
    final PictureViewHolder holder;
    final ArticleBreifModel article;

    PictureShareClickListener(PictureViewHolder holder, ArticleBreifModel article) {
        this.holder = holder;
        this.article = article;
    }

    @Override
    public void onClick(View view) {
        LogUtils.logDebug("shareUrl--" + article.shareURLPath);
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_PIC_SHARE);
        holder.shareArticle();
    }
}
