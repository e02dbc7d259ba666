/*
 * Handles the reply for loading another page of picture articles. A reply with code 1 is parsed
 * with Gson into ArticleBreifModel items and appended to the fragment's adapter, and the
 * fragment's lastScore becomes the next "score" or "-1". Any other code shows the server's
 * apiErrorMessage. The load-more indicator is then closed with "more available" unless lastScore
 * is "-1".
 */
package com.netease.dada.main.home.article;

import com.netease.dada.AppContext;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PicArticleMoreCallback implements Callback<JSONObject> {
    final PicArticleFragment fragment;

    PicArticleMoreCallback(PicArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        JSONObject jsonObject = response.body();

        try {
            // A null body or a missing key throws here, and the catch below handles it.
            if (jsonObject.getInt("code") == 1) {
                List<ArticleBreifModel> list = AppContext.getGson().fromJson(jsonObject.get("list").toString(), new PicArticleMoreType(this).getType());
                // "-1" marks that there are no further pages
                if (jsonObject.getBoolean("hasNext")){
                    fragment.lastScore = jsonObject.getString("score");
                }else {
                    fragment.lastScore = "-1";
                }

                LogUtils.logDebugTag("PicAritcleFragment", "getMore list--" + list);
                fragment.adapter.addAll(list);
            }else{
                ToastUtil.showToastLong(jsonObject.getString("apiErrorMessage"));
            }
            // This check runs after both branches, so on an error code the earlier lastScore
            // decides whether loading more stays enabled.
            if (fragment.lastScore.equals("-1")){
                fragment.refreshLayout.loadMoreComplete(false);
            }else{
                fragment.refreshLayout.loadMoreComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that fails to parse ends the load as a network failure does.
            fragment.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t ) {
        // Passing true keeps loading more available after a network failure.
        fragment.refreshLayout.loadMoreComplete(true);
    }
}
