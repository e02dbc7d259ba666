/*
 * A click handler that finishes the SendCommentActivity it was built with.
 */
package com.netease.dada.comment.ui;

import android.view.View;

import com.netease.dada.util.LogUtils;

class SendCommentCloseListener implements View.OnClickListener {

    final SendCommentActivity activity;

    SendCommentCloseListener(SendCommentActivity sendCommentActivity) {
        this.activity = sendCommentActivity;
    }

    public void onClick(View view) {
        LogUtils.d("sendcomment--onclick");
        activity.finish();
    }
}
