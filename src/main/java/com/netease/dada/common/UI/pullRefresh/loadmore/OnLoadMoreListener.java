/*
 * After loading, the listener must call loadMoreComplete on the frame to allow the next load.
 */
package com.netease.dada.common.UI.pullRefresh.loadmore;

/**
 * Called by PtrFrameLayout when the last row of its list comes into view.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
