/*
 * Forwards each tapped RecyclerView item holder to FollowFragment.handleItemClick after logging
 * its view type. Long presses have no effect.
 */
package com.netease.dada.main.follow.ui;

import android.support.v7.widget.RecyclerView;

import com.netease.dada.common.UI.recyclerView.OnRecyclerItemClickListener;
import com.netease.dada.util.LogUtils;

class FollowItemClickListener extends OnRecyclerItemClickListener {
    final FollowFragment fragment;
    FollowItemClickListener(FollowFragment fragment,RecyclerView recyclerView){
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void OnItemClick(RecyclerView.ViewHolder viewHolder) {
       LogUtils.logDebug("viewHolder --"+viewHolder.getItemViewType());
        fragment.handleItemClick(viewHolder);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder) {

    }
}
