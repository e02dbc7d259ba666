/*
 * Handles the profile request's result. On success the JSON body is saved through the activity,
 * and a new ProfileAdapter then replaces the list's adapter.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Stores the fetched profile, then builds a new list adapter for the rows.
 */
class PersonProfileLoadCallback extends ApiCallback {
    final PersonProfileActivity activity;

    PersonProfileLoadCallback(PersonProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        // The profile is saved before the adapter is created.
        activity.saveUserInfo(jsonObject.toString());
        // ProfileAdapter is an inner class of the activity, so it is created through the activity
        // instance.
        activity.adapter = activity.new ProfileAdapter(activity);
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        // Failure only logs; the current adapter stays in place.
        LogUtils.e(s);
    }
}
