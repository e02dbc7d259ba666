/*
 * Reuses the avatar dialog's layout as a gender picker: the camera_take and select_album views are
 * relabelled male and female and wired to listeners that call updateGender with 1 or 2.
 */
package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.common.UI.customView.DialogTool;

class SexDialogInitListener implements DialogTool.DialogInitListener {
    final PersonProfileActivity activity;

    SexDialogInitListener(PersonProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogInitListener(Dialog dialog) {
        TextView male = ((TextView) dialog.findViewById(R.id.camera_take));
        male.setText("男");
        TextView female = ((TextView) dialog.findViewById(R.id.select_album));
        female.setText("女");
        // Each listener dismisses the dialog after updating.
        male.setOnClickListener(new SexMaleClickListener(this, dialog));
        female.setOnClickListener(new SexFemaleClickListener(this, dialog));
    }
}
