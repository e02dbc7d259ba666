/*
 * Handles the server reply to a nickname change. On success it updates the current UserModel,
 * saves its JSON under "spUserinfo", posts a UserEvent that TabMeFragment uses to refresh its
 * header, and closes the edit screen. On failure it logs and shows a toast, leaving the screen
 * open for another try.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.event.UserEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.SpUtil;
import com.netease.dada.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class UpdateNameCallback extends ApiCallback {
    final UpdateUserNameActivity activity;
    final String newName;

    UpdateNameCallback(UpdateUserNameActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject data) {

        ToastUtil.showToastShort("修改成功");
        UserModel model = AppUtils.getUserModel();
        model.nickname = newName;
        String jsonModif = AppContext.getGson().toJson(model, UserModel.class);
        // Saved before the event is posted, under the same key TabMeFragment writes.
        SpUtil.putString(activity.mContext, "spUserinfo", jsonModif);
        UserEvent eve = new UserEvent(model);
        EventBus.getDefault().post(eve);
        activity.finish();
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.logDebug(msg);
        ToastUtil.showToastShort("修改失败");
    }
}
