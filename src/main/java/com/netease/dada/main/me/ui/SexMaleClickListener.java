package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Passes gender code 1 for the "男" entry, then dismisses the dialog.
 */
class SexMaleClickListener implements View.OnClickListener {
    final Dialog dialog;
    final SexDialogInitListener parent;

    SexMaleClickListener(SexDialogInitListener sexDialogInitListener, Dialog dialog1) {
        parent = sexDialogInitListener;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        parent.activity.updateGender(1);
        dialog.dismiss();
    }
}
