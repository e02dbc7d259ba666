/*
 * Handles a tap on the share area of an article row: records a HOME_HOT_SHARE tracking event
 * against the holder's activity first, then asks the holder to share.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.DadaTrackManager;

/**
 * 文章分享点击监听器
 */
class ArticleShareClickListener implements View.OnClickListener {

    final ArticleItemHolder holder;

    ArticleShareClickListener(ArticleItemHolder holder) {
        this.holder=holder;
    }

    @Override
    public void onClick(View view) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_HOT_SHARE);
        holder.shareArticle();
    }


}
