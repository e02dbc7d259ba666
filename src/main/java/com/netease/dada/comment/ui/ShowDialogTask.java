/*
 * Runs on the UI thread to show the reply sheet, but only if its Activity is not finishing and the
 * sheet exists and is not already showing.
 */
package com.netease.dada.comment.ui;

import android.app.Activity;

class ShowDialogTask implements Runnable {

    final SendCommentDialog dialog;

    ShowDialogTask(SendCommentDialog sendCommentDialog) {
        this.dialog = sendCommentDialog;
    }

    public void run() {
        if ((!((Activity) dialog.context).isFinishing())
                && dialog.dialog != null
                && !dialog.dialog.isShowing()) {
            dialog.dialog.show();
        }
    }
}
