/*
 * Handles a load-more reply for the favorite-articles list: it parses the next page, appends it to
 * the fragment's adapter, stores the paging score and tells the refresh layout whether further
 * pages remain.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class ArticleLoadMoreCallback extends ApiCallback {
    final FavoriteArticlesFragment owner;

    ArticleLoadMoreCallback(FavoriteArticlesFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        try {
            List<ArticleBreifModel> articles = AppContext.getGson().fromJson(jsonObject.get("articles").toString(), new ArticleLoadMoreTypeToken(this).getType());
            boolean hasNext = jsonObject.getBoolean("hasNext");
            // the last page carries articles too
            if (owner.adapter != null) {
                owner.adapter.addData(articles);
            }
            // hasNext picks the next cursor: the reply's score when true, or "-1" when no page
            // follows, which also turns load-more off through loadMoreComplete(false).
            if (hasNext) {
                owner.lastScore = jsonObject.getString("score");
                owner.refreshLayout.loadMoreComplete(true);
            } else {
                owner.lastScore = "-1";
                owner.refreshLayout.loadMoreComplete(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error passes true, as a page with more data does, so load-more stays
            // available for another try.
            owner.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        LogUtils.e(s);
        owner.refreshLayout.loadMoreComplete(true);
    }
}
