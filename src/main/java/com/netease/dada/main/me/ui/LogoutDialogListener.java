/*
 * Handles the logout confirmation dialog opened from the settings list. The left button logs out
 * through UserManager, using the settings activity held by the SettingItemClickListener; the right
 * button and cancel do nothing.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.util.UserManager;

class LogoutDialogListener implements DialogTool.DialogClickListener {
    final SettingItemClickListener listener;

    LogoutDialogListener(SettingItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLeftClick() {
        //执行退出操作

        UserManager.getInstance().logoutAction(listener.activity);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onCancel() {
    }
}
