/*
 * Handles long presses on rows of the comments RecyclerView. For a comment row it opens a list
 * dialog of activity.operationItems, whose click handler carries the pressed comment. Plain taps
 * do nothing.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.common.UI.recyclerView.OnRecyclerItemClickListener;

class CommentsLongClickListener extends OnRecyclerItemClickListener {

	CommentsLongClickListener(CommentsActivity activity, RecyclerView recyclerView) {
		super(recyclerView);
		this.activity = activity;
	}

	final CommentsActivity activity;

	@Override
	public void OnItemClick(RecyclerView.ViewHolder vh) {

	}

	@Override
	public void onLongClick(RecyclerView.ViewHolder vh) {
		// Holders of any other kind are ignored, since only BaseCommentHolder has a comment to act
		// on.
		if (vh instanceof BaseCommentHolder) {
			BaseCommentHolder holder = (BaseCommentHolder) vh;
			CommentModel comment = holder.comment;
			DialogInterface.OnClickListener onclick = new OperationClickListener(this, comment);
			DialogTool.getInstance().showDialogList(activity.mContext, "", activity.operationItems, onclick);
		}

	}
}
