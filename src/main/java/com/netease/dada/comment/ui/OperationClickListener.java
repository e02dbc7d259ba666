/*
 * Acts on the option chosen in the long-press dialog for one comment. Option 0 opens the
 * activity's send dialog on this comment if the dialog exists. Option 1 copies the text. Option 2
 * starts a report, asking for login first.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;

import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

class OperationClickListener implements DialogInterface.OnClickListener {
	OperationClickListener(CommentsLongClickListener owner, CommentModel comment) {
		this.owner = owner;
		this.comment=comment;
	}


	final CommentsLongClickListener owner;
	final  CommentModel comment;

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		LogUtils.logDebugTag("CommentsActivity","onlong click pos--"+which);
		// which is the position picked in the list built from activity.operationItems, so the
		// cases follow that array's order. Any other index does nothing.
		switch (which) {
			case 0:
				if (owner.activity.sendDialog != null) {
					owner.activity.sendDialog.showComment(comment);
				}
				break;
			case 1:
				AppUtils.copyText(comment.content);
				break;
			case 2:
				// A logged-out user is sent to LoginActivity and no report is made. A logged-in
				// user gets a confirm dialog handled by ReportDialogClickListener.
				if (!AppUtils.isLogined()) {
					AppUtils.skipToActivity(owner.activity.mContext, LoginActivity.class, null);
				} else {
					DialogTool.getInstance().showNormalDialog(owner.activity.mContext,new ReportDialogClickListener(this),
							"是否举报?", "确认", "取消");
				}
				break;
		}
	}
}
