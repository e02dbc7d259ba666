/*
 * Pull-to-refresh handler for the follow list. Starting a refresh reruns FollowFragment.initData,
 * and FollowTopicsCallback ends the refresh when that request returns or fails.
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class FollowRefreshHandler extends PtrDefaultHandler {
    final FollowFragment fragment;

    FollowRefreshHandler(FollowFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.initData();
    }
}
