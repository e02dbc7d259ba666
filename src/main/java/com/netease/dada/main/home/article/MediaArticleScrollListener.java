/*
 * Scroll listener for the video tab that compares the first visible row with the fragment's
 * currentPosition, the row last clicked to play. When that row has scrolled above the top of the
 * list, the positions and vertical delta are logged.
 */
package com.netease.dada.main.home.article;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.dada.util.LogUtils;

class MediaArticleScrollListener extends RecyclerView.OnScrollListener {
    final MediaArticleFragment fragment;

    MediaArticleScrollListener(MediaArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast holds because MediaArticleFragment.init gives this RecyclerView a
        // LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // For example, with currentPosition 3, a first visible position of 4 means row 3 has left
        // the top of the screen.
        if (firstItem > fragment.currentPosition) {
            LogUtils.d("getScrolled--first--" + firstItem + "last--" + lastItem + "" + dy);
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
