/*
 * Male choice in the gender picker: calls the activity's updateGender with 1, the counterpart of
 * the 2 sent by SexFemaleClickListener, then dismisses the dialog.
 */
package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.view.View;

class SexMaleClickListener implements View.OnClickListener {
    final Dialog dialog;
    final SexDialogInitListener listener;

    SexMaleClickListener(SexDialogInitListener sexDialogInitListener, Dialog dialog) {
        listener = sexDialogInitListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.activity.updateGender(1);
        dialog.dismiss();
    }
}
