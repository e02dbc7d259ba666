/*
 * Handles the first-page or refresh reply for the user's comments: it replaces the fragment's
 * comment list, sets cursor from hasNext, builds a new CommentListAdapter with SORT_MODE_2 wrapped
 * in RecyclerAdapterWithHF, installs it on the recycler view and ends the refresh.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class CommentRefreshCallback extends ApiCallback {
    final MyCommentFragment owner;

    CommentRefreshCallback(MyCommentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        try {
            // getJSONArray throws if "comments" is missing or not an array; the catch below prints
            // it and ends the refresh.
            List<CommentModel> mycomments = AppContext.getGson().fromJson(jsonObject.getJSONArray("comments").toString(), new CommentRefreshTypeToken(this).getType());
            owner.comments = mycomments;
            boolean hasNext = jsonObject.getBoolean("hasNext");
            // cursor is the reply's score when another page exists, else "-1";
            // CommentLoadMoreCallback and MyCommentFragment.loadMoreData both read this field.
            if (hasNext) {
                owner.cursor = jsonObject.getString("score");
            } else {
                owner.cursor = "-1";
            }
            owner.meAdapter = new CommentListAdapter(owner.activityContext, mycomments, false, CommonConstants.SORT_MODE_2);
            owner.adapter = new RecyclerAdapterWithHF(owner.meAdapter);
            owner.recyclerView.setAdapter(owner.adapter);
            LogUtils.d("MyCommentFragment", "getMycommentmedata:" + String.valueOf(owner.comments));
            // Load-more is enabled only when a next page exists; with cursor "-1" it is left as it
            // was.
            if (!owner.cursor.equals("-1")) {
                owner.refreshLayout.setLoadMoreEnable(true);
            }
            owner.refreshLayout.refreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            owner.refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        // refreshComplete is called on every path, including failure, so the refresh always ends.
        owner.refreshLayout.refreshComplete();
        LogUtils.e(s);
    }
}
