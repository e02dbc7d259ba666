/*
 * Each pull calls MediaArticleFragment.loadData, which shows cached JSON when offline and
 * re-requests the first page with score "0".
 */
package com.netease.dada.main.home.article;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

//下拉刷新
class MediaArticleRefreshHandler extends PtrDefaultHandler {
    final MediaArticleFragment fragment;

    MediaArticleRefreshHandler(MediaArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadData();
    }
}
