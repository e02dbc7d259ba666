/*
 * Forwards the list's load-more event to the fragment's loadMoreData hook.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {

    final CommentFragment fragment;

    LoadMoreListener(CommentFragment commentFragment) {
        this.fragment = commentFragment;
    }

    public void loadMore() {
        fragment.loadMoreData();
    }
}
