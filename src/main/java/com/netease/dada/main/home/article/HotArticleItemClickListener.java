/*
 * Tracks taps on hot-article rows. OnItemClick records the HOME_HOT_ARTICLE event with the
 * fragment's activityContext and does nothing else with the tapped view holder.
 */
package com.netease.dada.main.home.article;

import android.support.v7.widget.RecyclerView;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.recyclerView.OnRecyclerItemClickListener;
import com.netease.dada.util.DadaTrackManager;

class HotArticleItemClickListener extends OnRecyclerItemClickListener {
    final HotArticleFragment fragment;

    HotArticleItemClickListener(HotArticleFragment fragment, RecyclerView recyclerView) {
        // The superclass is given the RecyclerView that HotArticleFragment.init attaches this
        // listener to as an item-touch listener.
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void OnItemClick(RecyclerView.ViewHolder vh) {
        DadaTrackManager.getDadaTrackManager().trackEvent(fragment.activityContext, TrackEvents.HOME_HOT_ARTICLE);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder vh) {
    }
}
