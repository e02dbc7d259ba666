/*
 * Forwards the refresh layout's load-more trigger to HotArticleFragment.getMore, which requests
 * the page after lastScore.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class HotArticleLoadMoreListener implements OnLoadMoreListener {
    final HotArticleFragment fragment;

    HotArticleLoadMoreListener(HotArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore() {
        fragment.getMore();
    }
}
