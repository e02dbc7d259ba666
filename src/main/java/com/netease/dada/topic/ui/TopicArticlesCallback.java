/*
 * Handles the first page of a topic's articles, from either the initial load or a pull-to-refresh.
 * It replaces the article list and builds a new adapter wrapped with the header view. It shows the
 * empty footer when the list is empty, and sets whether load-more is allowed from the stored score
 * cursor.
 */
package com.netease.dada.topic.ui;

import com.netease.dada.AppContext;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.home.adapter.ArticleAdapter;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

class TopicArticlesCallback extends ApiCallback {
    final TopicDetailActivity activity;

    TopicArticlesCallback(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        try {
            activity.articles = AppContext.getGson().fromJson(response.get("articles").toString(), new TopicArticlesTypeToken(TopicArticlesCallback.this).getType());
            if (response.getBoolean("hasNext")) {
                activity.lastScore = response.getString("score");
            } else {
                activity.lastScore = "-1";
            }

            // A new adapter on each refresh drops any pages that MoreArticlesCallback appended.
            activity.articleAdapter = new ArticleAdapter(activity.context, activity.articles,15);
            activity.adapterWithHeader = new RecyclerAdapterWithHF(activity.articleAdapter);
            activity.adapterWithHeader.addHeader(activity.headView);
            if(activity.articles.size()==0) {
                activity.adapterWithHeader.addFooter(activity.initEmptyView());
            }else{
                activity.adapterWithHeader.removeFooter(activity.initEmptyView());
            }

            activity.recyclerView.setAdapter(activity.adapterWithHeader);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        // Runs even when parsing threw; lastScore then keeps its value from the previous page, and
        // that value decides load-more below.
        activity.refreshLayout.refreshComplete();
        if (activity.lastScore.equals("-1")) {
            activity.refreshLayout.setLoadMoreEnable(false);
        } else {
            activity.refreshLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {

        // A failure only ends the spinner; the list and the load-more state stay as they were.
        activity.refreshLayout.refreshComplete();

    }
}
