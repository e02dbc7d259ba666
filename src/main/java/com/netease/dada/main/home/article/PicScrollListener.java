/*
 * Scroll listener for the picture article list. On each scroll state change it logs the first
 * visible item position, then falls back to the base behaviour.
 */
package com.netease.dada.main.home.article;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.dada.util.LogUtils;

class PicScrollListener extends RecyclerView.OnScrollListener {
    final PicArticleFragment fragment;

    PicScrollListener(PicArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The cast requires the RecyclerView to use a LinearLayoutManager; any other layout
        // manager throws ClassCastException.
        int visiablePos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        LogUtils.logDebugTag("PicAritcleFragment","getvisiablePos--"+visiablePos);
        super.onScrollStateChanged(recyclerView, newState);
    }
}
