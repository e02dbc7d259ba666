/*
 * Handles the server reply to an avatar change. On success it writes the new URL into the current
 * UserModel from AppUtils and posts a UserEvent; on failure it logs the message and shows a toast.
 * It writes no preferences itself; TabMeFragment's UserEvent subscriber stores the JSON when it
 * receives the event.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.event.UserEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class UpdateAvatarCallback extends ApiCallback {
    final PersonProfileActivity activity;
    final String avatarUrl;

    UpdateAvatarCallback(PersonProfileActivity activity, String avatarUrl) {
        this.activity = activity;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject data) {
        ToastUtil.showToastShort("修改成功");
        UserModel model = AppUtils.getUserModel();
        // The model returned by AppUtils.getUserModel is changed in place before the event is
        // sent.
        model.avatarURL = avatarUrl;
        UserEvent eve = new UserEvent(model);
        //只通知UserModel改变
        EventBus.getDefault().post(eve);
        LogUtils.logDebugTag("PersonProfileActivity", "modify model--" + AppUtils.getUserModel());
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.logError(msg);
        ToastUtil.showToastShort("修改失败");
    }
}
