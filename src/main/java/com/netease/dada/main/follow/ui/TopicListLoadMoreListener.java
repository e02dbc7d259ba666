/*
 * Load-more listener for the all-topics list. Each trigger calls TopicListActivity.loadMoreTopics
 * to fetch the page starting at lastScore.
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class TopicListLoadMoreListener implements OnLoadMoreListener {
    final TopicListActivity activity;
    TopicListLoadMoreListener(TopicListActivity activity){
        this.activity = activity;
    }

    @Override
    public void loadMore() {
        activity.loadMoreTopics();
    }
}
