/*
 * Share-tap handler for text article rows: records the HOME_HOT_SHARE event, the same one used for
 * article rows with pictures, then calls the holder's shareArticle.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.DadaTrackManager;

class TextArticleShareClickListener implements View.OnClickListener{
    final TextArticleHolder holder;
    TextArticleShareClickListener(TextArticleHolder holder){
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_HOT_SHARE);
        holder.shareArticle();
    }
}
