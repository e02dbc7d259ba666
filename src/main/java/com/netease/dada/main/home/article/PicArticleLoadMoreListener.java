/*
 * Forwards the refresh layout's load-more trigger to PicArticleFragment.getMore, which requests
 * the page after lastScore.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class PicArticleLoadMoreListener implements OnLoadMoreListener {
    final PicArticleFragment fragment;

    PicArticleLoadMoreListener(PicArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore() {
        fragment.getMore();
    }
}
