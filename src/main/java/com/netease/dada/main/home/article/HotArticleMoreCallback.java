/*
 * Appends the next hot-article page fetched by getMore. The "list" array is parsed and added to
 * the current adapter, lastScore moves to the returned cursor, and the load-more footer is told
 * whether more pages exist.
 */
package com.netease.dada.main.home.article;

import com.netease.dada.AppContext;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class HotArticleMoreCallback extends ApiCallback {
    final HotArticleFragment fragment;

    HotArticleMoreCallback(HotArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        try {
            List<ArticleBreifModel> list = AppContext.getGson().fromJson(response.get("list").toString(),
                    new HotArticleMoreListType(this).getType());
            boolean hasNext = response.getBoolean("hasNext");
            // adapter is null until a first page has been set; in that case the parsed page is
            // dropped, but the cursor below still advances.
            if (fragment.adapter != null)
                fragment.adapter.addData(list);
            // hasNext true stores the new cursor and reports more to come. Otherwise lastScore
            // becomes "-1" and loadMoreComplete(false) marks the end.
            if (hasNext) {
                fragment.lastScore = response.getString("score");
                fragment.refreshLayout.loadMoreComplete(true);

            } else {
                fragment.lastScore = "-1";
                fragment.refreshLayout.loadMoreComplete(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.e(msg);
        fragment.refreshLayout.loadMoreComplete(true);
    }
}
