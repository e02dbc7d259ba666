/*
 * Wires the avatar dialog once it is built: the camera_take and select_album views get click
 * listeners that call back into the PersonProfileActivity held here and dismiss the same dialog.
 */
package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.common.UI.customView.DialogTool;

class AvatarDialogInitListener implements DialogTool.DialogInitListener {
    final PersonProfileActivity activity;

    AvatarDialogInitListener(PersonProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogInitListener(Dialog dialog) {
        TextView camera = ((TextView) dialog.findViewById(R.id.camera_take));
        TextView album = ((TextView) dialog.findViewById(R.id.select_album));
        camera.setOnClickListener(new CameraClickListener(this, dialog));
        album.setOnClickListener(new AlbumClickListener(this, dialog));
    }
}
