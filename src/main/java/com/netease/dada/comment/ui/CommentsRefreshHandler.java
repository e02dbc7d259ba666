/*
 * Starts a reload through CommentsActivity.loadHotComments when the user pulls to refresh.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;

class CommentsRefreshHandler extends PtrDefaultHandler {
	final CommentsActivity activity;

	CommentsRefreshHandler(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		activity.loadHotComments();
	}
}
