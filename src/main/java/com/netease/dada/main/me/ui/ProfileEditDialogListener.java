package com.netease.dada.main.me.ui;

import com.netease.dada.common.UI.customView.DialogTool;

/**
 * Listener for the gender confirmation; only the left button acts.
 */
class ProfileEditDialogListener implements DialogTool.DialogClickListener {
    final ProfileItemClickListener listener;

    ProfileEditDialogListener(ProfileItemClickListener profileItemClickListener) {
        listener = profileItemClickListener;
    }

    @Override
    public void onLeftClick() {
        // The left button opens the dialog from showSexDialog; right and cancel do nothing.
        listener.activity.showSexDialog();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onCancel() {
    }
}
