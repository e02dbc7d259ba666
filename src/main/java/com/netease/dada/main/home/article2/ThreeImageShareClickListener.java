/*
 * Share click handler for a three-image row. It records the HOME_HOT_SHARE event against the
 * holder's activity, then opens the share dialog through the holder's shareArticle.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.DadaTrackManager;

class ThreeImageShareClickListener implements View.OnClickListener {
    final ThreeImageViewHolder holder;

    ThreeImageShareClickListener(ThreeImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        DadaTrackManager.getDadaTrackManager().trackEvent(holder.activity, TrackEvents.HOME_HOT_SHARE);
        holder.shareArticle();
    }
}
