/*
 * Completes a gender update: on success it toasts, writes the chosen sex into the user model from
 * AppUtils.getUserModel and posts it in a UserEvent on the default EventBus so subscribers can
 * refresh; on failure it only toasts.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.event.UserEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class UpdateSexCallback extends ApiCallback {
    final int sex;
    final PersonProfileActivity activity;

    UpdateSexCallback(PersonProfileActivity activity, int sex) {
        this.activity = activity;
        this.sex = sex;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        ToastUtil.showToastShort("修改成功");
        UserModel oldModel = AppUtils.getUserModel();
        // The model changes only after the server replies, so a failed request leaves it
        // untouched.
        oldModel.sex = sex;
        UserEvent userEvent = new UserEvent(oldModel);
        EventBus.getDefault().post(userEvent);
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        ToastUtil.showToastShort("修改失败");
    }
}
