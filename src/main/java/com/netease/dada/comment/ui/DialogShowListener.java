/*
 * Pops up the soft keyboard on the reply sheet's input box each time the sheet is shown.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;

import com.netease.dada.util.LogUtils;

class DialogShowListener implements DialogInterface.OnShowListener {

    final SendCommentDialog dialog;

    DialogShowListener(SendCommentDialog dialog) {
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialog) {
        LogUtils.d("SendCommentDialog", "onShow--");
        com.netease.dada.util.DeviceUtils.showInputEvent(this.dialog.inputEdit, true);
    }
}
