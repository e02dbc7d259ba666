/*
 * Female choice in the gender picker: calls the activity's updateGender with 2, the counterpart of
 * the 1 sent by SexMaleClickListener, then dismisses the dialog.
 */
package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.view.View;

class SexFemaleClickListener implements View.OnClickListener {
    final Dialog dialog;
    final SexDialogInitListener listener;

    SexFemaleClickListener(SexDialogInitListener sexDialogInitListener, Dialog dialog) {
        listener = sexDialogInitListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.activity.updateGender(2);
        dialog.dismiss();
    }
}
