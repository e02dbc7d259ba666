/*
 * Shows the soft keyboard for the fragment's input field when the send dialog appears.
 * SendDialogCancelListener hides it again on cancel.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;

import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.LogUtils;

class SendDialogShowListener implements DialogInterface.OnShowListener {

	SendDialogShowListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	final CommentFragment fragment;

	@Override
	public void onShow(DialogInterface dialogInterface) {
		LogUtils.logDebugTag(CommentFragment.TAG,"onShow--");
		DeviceUtils.showInputEvent(fragment.inputEdit,true);
	}
}
