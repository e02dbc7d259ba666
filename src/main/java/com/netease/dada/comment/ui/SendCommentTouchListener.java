/*
 * Moves focus to the activity's input field on any touch of the view it is attached to. Returning
 * false leaves the event to the view's own handling.
 */
package com.netease.dada.comment.ui;

import android.view.MotionEvent;
import android.view.View;

import com.netease.dada.util.LogUtils;

class SendCommentTouchListener implements View.OnTouchListener {

	SendCommentTouchListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	final SendCommentActivity activity;

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		LogUtils.logDebug(" sendcomment onTouch---");
		activity.inputEdit.requestFocus();
		return false;
	}
}
