/*
 * Pull-to-refresh handler: starting a refresh reloads the first article page, which rebuilds the
 * list adapter.
 */
package com.netease.dada.topic.ui;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class TopicRefreshHandler extends PtrDefaultHandler {
    final TopicDetailActivity activity;

    TopicRefreshHandler(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadArticles();
    }
}
