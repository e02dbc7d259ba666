/*
 * Handles the first-page or pull-to-refresh reply for the favorite-articles list: it replaces the
 * fragment's article list, builds a new ArticleAdapter wrapped in a header/footer adapter, sets
 * the paging score and finishes the refresh.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.home.adapter.ArticleAdapter;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class ArticleRefreshCallback extends ApiCallback {
    final FavoriteArticlesFragment owner;

    ArticleRefreshCallback(FavoriteArticlesFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        try {
            List<ArticleBreifModel> articles = AppContext.getGson().fromJson(jsonObject.get("articles").toString(), new ArticleListTypeToken(this).getType());
            owner.articleList = articles;
            boolean hasNext = jsonObject.getBoolean("hasNext");
            // lastScore becomes the reply's score while more pages exist, else "-1"; the check
            // below enables load-more only when the value is not "-1".
            if (hasNext) {
                owner.lastScore = jsonObject.getString("score");
            } else {
                owner.lastScore = "-1";
            }
            owner.adapter = new ArticleAdapter(owner.getActivity(), articles, 14);
            owner.headerAdapter = new RecyclerAdapterWithHF(owner.adapter);
            // An empty page adds the fragment's empty view as a footer, the state that
            // ArticleLongClickListener's guard checks for before offering a delete.
            if (articles.size() == 0) {
                owner.headerAdapter.addFooter(owner.getEmptyView());
            } else {
                owner.headerAdapter.removeFooter(owner.getEmptyView());
            }
            owner.recyclerView.setAdapter(owner.headerAdapter);
            if (!owner.lastScore.equals("-1")) {
                owner.refreshLayout.setLoadMoreEnable(true);
            }
            owner.refreshLayout.refreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // refreshComplete runs on success, on a parse error and on network failure alike, so
            // the refresh state always ends.
            owner.refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        owner.refreshLayout.refreshComplete();
        LogUtils.e(s);
    }
}
