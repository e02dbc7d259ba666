/*
 * Appends the next page of a topic's articles to the existing adapter and ends the load-more
 * spinner, storing the server's score as the cursor for the following page.
 */
package com.netease.dada.topic.ui;

import com.netease.dada.AppContext;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiCallback;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class MoreArticlesCallback extends ApiCallback {
    final TopicDetailActivity activity;

    MoreArticlesCallback(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        try {
            List<ArticleBreifModel> list = AppContext.getGson().fromJson(response.get("articles").toString(), new MoreArticlesTypeToken(MoreArticlesCallback.this).getType());

            // The adapter exists only after TopicArticlesCallback has loaded the first page;
            // without it the parsed list is dropped.
            if (activity.articleAdapter != null) {
                activity.articleAdapter.addData(list);
            }
            if (response.getBoolean("hasNext")) {
                activity.lastScore = response.getString("score");
                activity.refreshLayout.loadMoreComplete(true);
            } else {
                // -1 marks the end of the list; loadMoreComplete gets false here and true when
                // hasNext is set.
                activity.lastScore = "-1";
                activity.refreshLayout.loadMoreComplete(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A reply that does not parse ends the load as a failed request does.
            activity.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        activity.refreshLayout.loadMoreComplete(true);
    }
}
