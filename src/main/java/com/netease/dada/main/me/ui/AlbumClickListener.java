/*
 * Handles the album choice in the avatar dialog: it reaches the profile activity through the init
 * listener, calls openGallery, then dismisses the dialog.
 */
package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    final Dialog dialog;
    final AvatarDialogInitListener listener;

    AlbumClickListener(AvatarDialogInitListener avatarDialogInitListener, Dialog dialog) {
        listener = avatarDialogInitListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.activity.openGallery();
        dialog.dismiss();
    }
}
