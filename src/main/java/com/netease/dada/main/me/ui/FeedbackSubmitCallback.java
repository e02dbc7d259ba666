package com.netease.dada.main.me.ui;

import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Retrofit's Callback directly: onResponse runs for any HTTP response, whatever its
 * status; only a successful one closes the activity.
 */
class FeedbackSubmitCallback implements Callback<JSONObject> {
    final FeedBackActivity activity;

    FeedbackSubmitCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (!response.isSuccessful()) {
            ToastUtil.showToastShort("请重试！");
            return;
        }
        ToastUtil.showToastShort("反馈成功！请等待工作人员联系您！");
        activity.finish();
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        ToastUtil.showToastShort("请重试！");
    }
}
