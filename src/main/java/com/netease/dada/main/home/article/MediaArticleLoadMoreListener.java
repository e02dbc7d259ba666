/*
 * Passes the refresh layout's load-more trigger to MediaArticleFragment.loadMore, which sends
 * lastScore as the cursor.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class MediaArticleLoadMoreListener implements OnLoadMoreListener {
    final MediaArticleFragment fragment;

    MediaArticleLoadMoreListener(MediaArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore() {
        fragment.loadMore();
    }
}
