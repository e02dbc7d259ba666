/*
 * Passes the profile response to the fragment as a JSON string. Exceptions thrown while the
 * fragment applies it are caught and printed rather than propagated, and a failed request is only
 * logged.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 获取用户资料回调接口
 */
class TabMeProfileLoadCallback extends ApiCallback {
    final TabMeFragment fragment;

    TabMeProfileLoadCallback(TabMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject data) {
        try {
            // The whole response body is the profile JSON; on a parse failure it is printed and
            // the header stays as it was.
            fragment.updateUserInfo(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.logError(msg);
    }
}
