/*
 * Pull-to-refresh handler for the all-topics list. A refresh reruns TopicListActivity.initData,
 * which shows the loading overlay and reloads from score "0".
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class TopicListRefreshHandler extends PtrDefaultHandler {
    final TopicListActivity activity;
    TopicListRefreshHandler(TopicListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.initData();
    }
}
