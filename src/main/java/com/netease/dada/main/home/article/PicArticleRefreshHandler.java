/*
 * Each pull on the image tab calls loadData, which re-requests the first page with score "0" and
 * rebuilds the adapter.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class PicArticleRefreshHandler extends PtrDefaultHandler {
    final PicArticleFragment fragment;

    PicArticleRefreshHandler(PicArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadData();
    }
}
