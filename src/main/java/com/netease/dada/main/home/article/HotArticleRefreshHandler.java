/*
 * Pull-to-refresh handler for the hot tab: each pull calls loadData, which re-requests the first
 * page with an empty score and rebuilds the adapter.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class HotArticleRefreshHandler extends PtrDefaultHandler {
    final HotArticleFragment fragment;

    HotArticleRefreshHandler(HotArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadData();
    }
}
