/*
 * Forwards load-more requests from the refresh layout to the activity, which fetches the next page
 * from its score cursor.
 */
package com.netease.dada.topic.ui;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class TopicLoadMoreListener implements OnLoadMoreListener {
    final TopicDetailActivity activity;

    TopicLoadMoreListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadMore() {
        activity.loadMoreArticles();
    }
}
