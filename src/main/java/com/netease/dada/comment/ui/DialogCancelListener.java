/*
 * Runs when the reply sheet is cancelled. It hides the keyboard, saves the typed text as a draft
 * for the current parent comment, then resets the reply target.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;

import com.netease.dada.util.LogUtils;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SendCommentDialog dialog;

    DialogCancelListener(SendCommentDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialog) {
        LogUtils.d("SendCommentDialog", "OnCancle--");
        com.netease.dada.util.DeviceUtils.showInputEvent(this.dialog.inputEdit, false);
        // Must run before parentId is cleared, because the draft is stored under parentId.
        this.dialog.saveDraft();
        this.dialog.inputEdit.setHint("");
        // Reply text is cleared from the box once saved. With an empty parentId the text is left
        // in place for the next top-level comment.
        if (!this.dialog.parentId.equals("")) {
            this.dialog.inputEdit.setText("");
        }
        this.dialog.parentId = "";
        this.dialog.docId = "";
    }
}
