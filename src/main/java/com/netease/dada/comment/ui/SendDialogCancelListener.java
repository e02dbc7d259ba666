/*
 * Runs when the send dialog is cancelled. It hides the keyboard, saves a draft, and then clears
 * the hint, the text, parentId and docId, so the next opening starts with no reply target.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;

import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.LogUtils;

class SendDialogCancelListener implements DialogInterface.OnCancelListener {

	SendDialogCancelListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	final CommentFragment fragment;

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		LogUtils.logDebugTag(CommentFragment.TAG,"OnCancle--");
		DeviceUtils.showInputEvent(fragment.inputEdit,false);
		// Called while the typed text is still in inputEdit, before the next lines clear it.
		fragment.saveDraft();
		fragment.inputEdit.setHint("");
		fragment.inputEdit.setText("");
		fragment.parentId="";
		fragment.docId="";
	}
}
