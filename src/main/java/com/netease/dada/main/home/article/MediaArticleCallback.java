/*
 * Receives the first-page reply for the video tab. On success it hands the JSON to
 * setCurrentArticleData and then saves the text under "sp_home_media_article" for offline use. On
 * failure it closes the refresh header, then logs the message.
 */
package com.netease.dada.main.home.article;

import org.json.JSONObject;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.SpUtil;

import retrofit2.Call;

class MediaArticleCallback extends ApiCallback {
    final MediaArticleFragment fragment;

    MediaArticleCallback(MediaArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        fragment.setCurrentArticleData(response);
        //保留服务器端的数据
        SpUtil.putString(fragment.activityContext, "sp_home_media_article", response.toString());
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        fragment.refreshLayout.refreshComplete();
        LogUtils.e(msg);
    }
}
