/*
 * Handles the avatar upload reply for PersonProfileActivity. It reads the url field and hands it
 * to updateAvatarUrl, so the profile update starts only after the upload has answered.
 */
package com.netease.dada.main.me.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import retrofit2.Call;

class ProfileUploadCallback extends ApiCallback {
    final PersonProfileActivity activity;

    ProfileUploadCallback(PersonProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        LogUtils.d("PersonProfileActivity", "jsonObject-" + jsonObject.toString());
        try {
            // A reply without a url key throws JSONException, which is printed and ends the chain
            // without updating the profile.
            String avatarUrl = jsonObject.getString("url");
            //更改个人信息中的头像
            activity.updateAvatarUrl(avatarUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String errorMsg) {
        LogUtils.d(errorMsg);
    }
}
