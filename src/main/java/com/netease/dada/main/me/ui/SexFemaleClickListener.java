package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Passes gender code 2 for the "女" entry, then dismisses the dialog.
 */
class SexFemaleClickListener implements View.OnClickListener {
    final Dialog dialog;
    final SexDialogInitListener parent;

    SexFemaleClickListener(SexDialogInitListener sexDialogInitListener, Dialog dialog1) {
        parent = sexDialogInitListener;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        parent.activity.updateGender(2);
        dialog.dismiss();
    }
}
