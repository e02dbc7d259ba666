/*
 * Answers the report confirmation dialog. The left button sends the report through
 * activity.reportComment, and the right button and cancel do nothing.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.customView.DialogTool;

class ReportDialogClickListener implements DialogTool.DialogClickListener {

	ReportDialogClickListener(OperationClickListener listener) {
		this.listener = listener;
	}

	final OperationClickListener listener;

	@Override
	public void onLeftClick() {
		listener.owner.activity.reportComment(listener.comment);
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onCancel() {

	}
}
