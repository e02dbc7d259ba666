/*
 * Handles the reply to the first hot-article page request. On success the JSON goes to
 * setCurrentArticleData, and its text is then stored under "sp_home_hot_article" so loadData can
 * show it when offline. On failure the message is logged and the refresh header is closed.
 */
package com.netease.dada.main.home.article;

import org.json.JSONObject;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.SpUtil;

import retrofit2.Call;

class HotArticleCallback extends ApiCallback {
    final HotArticleFragment fragment;

    HotArticleCallback(HotArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        fragment.setCurrentArticleData(response);
        //保留服务器端的数据
        SpUtil.putString(fragment.activityContext, "sp_home_hot_article", response.toString());
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.e(msg);
        fragment.refreshLayout.refreshComplete();
    }
}
