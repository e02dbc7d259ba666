package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Opens the gallery picker and closes the chooser dialog.
 */
class AlbumClickListener implements View.OnClickListener {
    final Dialog dialog;
    final AvatarDialogInitListener parent;

    AlbumClickListener(AvatarDialogInitListener avatarDialogInitListener, Dialog dialog1) {
        parent = avatarDialogInitListener;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        parent.activity.openGallery();
        dialog.dismiss();
    }
}
