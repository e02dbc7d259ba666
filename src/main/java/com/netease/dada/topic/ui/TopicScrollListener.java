/*
 * Scroll listener for the article list: each scroll step recomputes the toolbar background alpha
 * from the estimated scroll offset, while changes of scroll state only reach the base class.
 */
package com.netease.dada.topic.ui;

import android.support.v7.widget.RecyclerView;

class TopicScrollListener extends RecyclerView.OnScrollListener {

    final TopicDetailActivity activity;

    TopicScrollListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.processHeader();
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);
    }

}
