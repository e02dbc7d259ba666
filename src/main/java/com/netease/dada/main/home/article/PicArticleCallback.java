/*
 * Handles the first-page reply for the picture article list. It hands the JSON to the fragment and
 * passes the reply text to SpUtil under the key "sp_home_pic_article"; on failure it ends the
 * pull-to-refresh and logs the message.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.SpUtil;

import org.json.JSONObject;

import retrofit2.Call;

class PicArticleCallback extends ApiCallback {
    final PicArticleFragment fragment;

    PicArticleCallback(PicArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        fragment.setCurrentArticleData(response);
        SpUtil.putString(fragment.activityContext, "sp_home_pic_article", response.toString());
    }

    @Override
    public void onFailure(Call<JSONObject> call, String errorMsg) {
        fragment.refreshLayout.refreshComplete();
        LogUtils.logError(errorMsg);
    }
}
