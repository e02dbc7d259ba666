/*
 * Routes taps on the profile list by position: row 0 opens the photo dialog, row 1 opens
 * UpdateUserNameActivity with the current nickname, and later rows ask for confirmation only while
 * sex is 0.
 */
package com.netease.dada.main.me.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.util.AppUtils;

/**
 * 点击头像、用户名、性别栏目：头像弹出dialog，用户名跳转到修改页面，性别未设置时弹出确认dialog.
 */
class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final PersonProfileActivity activity;

    ProfileItemClickListener(PersonProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            activity.showPhotoDialog();
        } else if (i == 1){
            Intent intent = new Intent();
            intent.putExtra("update_nick_name", activity.userModel.nickname);
            AppUtils.skipToActivity(activity.mContext, UpdateUserNameActivity.class, intent);
        } else if(activity.userModel.sex == 0){
            DialogTool.getInstance().showNormalDialog(activity.mContext, new ProfileEditDialogListener(this), "提交后不可以修改", "确定", "取消");
        }
    }
}
