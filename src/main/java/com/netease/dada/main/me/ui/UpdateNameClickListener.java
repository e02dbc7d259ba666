/*
 * Handles the save tap on the name edit screen: it reads the text field, trims leading and
 * trailing whitespace so "  Tom " becomes "Tom", and passes the result to updateNickname.
 */
package com.netease.dada.main.me.ui;

import android.view.View;

class UpdateNameClickListener implements View.OnClickListener {
    final UpdateUserNameActivity activity;

    UpdateNameClickListener(UpdateUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //保存到服务器
        String newName = activity.nameEdit.getText().toString().trim();
        activity.updateNickname(newName);
    }
}
