/*
 * Forwards the start of a pull-to-refresh to the fragment's refreshData hook. The other handler
 * behaviour comes from PtrDefaultHandler.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class RefreshHandler extends PtrDefaultHandler {

    final CommentFragment fragment;

    RefreshHandler(CommentFragment commentFragment) {
        this.fragment = commentFragment;
    }

    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.refreshData();
    }
}
