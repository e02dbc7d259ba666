/*
 * Maps taps in the settings list to actions by row position, so the cases must match the order of
 * the rows. Position 0 does nothing, 1 clears the cache through the activity, 2 opens feedback, 3
 * opens the contact page, and 4 asks for logout confirmation. Other positions are ignored.
 */
package com.netease.dada.main.me.ui;

import android.view.View;
import android.widget.AdapterView;

import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.util.AppUtils;
import com.netease.dada.webview.ContactDadaActivity;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity activity;

    SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos,
            long id) {
        switch (pos) {
            case 0:
                break;

            case 1:
                activity.clearCache();
                break;
            case 2:
                //意见反馈
                AppUtils.skipToActivity(
                        activity.context,
                        FeedBackActivity.class, null);
                break;
            case 3:
                //联系大神
                AppUtils.skipToActivity(
                        activity.context,
                        ContactDadaActivity.class, null);
                break;
            case 4:
                //弹出对话框提示退出
                DialogTool.getInstance()
                        .showNormalDialog(
                                activity.context,
                                new LogoutDialogListener(this),
                                "是否确定要退出?", "确定", "取消");
                break;
        }

    }
}
