/*
 * Forwards the refresh layout's load-more event to CommentsActivity.loadAllComments.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;

class CommentsLoadMoreListener implements OnLoadMoreListener {
	final CommentsActivity activity;

	CommentsLoadMoreListener(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore() {
		activity.loadAllComments();
	}


}
