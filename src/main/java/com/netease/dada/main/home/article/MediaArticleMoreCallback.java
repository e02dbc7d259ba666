/*
 * Appends the next video-article page requested by MediaArticleFragment.loadMore. The "list" array
 * is parsed, lastScore takes the returned cursor or "-1", the models are added to the existing
 * adapter, and the footer is completed according to whether more remain.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.AppContext;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

class MediaArticleMoreCallback extends ApiCallback {
    final MediaArticleFragment fragment;

    MediaArticleMoreCallback(MediaArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        try {
            List<ArticleBreifModel> list = AppContext.getGson().
                    fromJson(response.get("list").toString(), new MediaArticleMoreListType(this).getType());
            boolean hasNext = response.getBoolean("hasNext");
            // For example, {"hasNext":true,"score":"40"} sets the cursor to "40", and hasNext
            // false sets it to "-1".
            if (hasNext) {
                fragment.lastScore = response.getString("score");
            } else {
                fragment.lastScore = "-1";
            }
            LogUtils.d("MediaActicleFragment", "getMore list--" + list);

            fragment.adapter.addData(list);
            // The end of the list is judged from the cursor just stored, so "-1" gives
            // loadMoreComplete(false) and any other value gives true.
            if (fragment.lastScore.equals("-1")) {
                fragment.refreshLayout.loadMoreComplete(false);
            } else {
                fragment.refreshLayout.loadMoreComplete(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            fragment.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        // A failed request only completes the footer with true; the message is not logged.
        fragment.refreshLayout.loadMoreComplete(true);
    }
}
