/*
 * Handles a load-more reply for the user's comment list: it parses the comments array, moves the
 * fragment's cursor to the next score or "-1", appends to meAdapter and reports whether more
 * remain.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class CommentLoadMoreCallback extends ApiCallback {
    final MyCommentFragment owner;

    CommentLoadMoreCallback(MyCommentFragment myCommentFragment) {
        owner = myCommentFragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        try {
            List<CommentModel> mycomments = AppContext.getGson().fromJson(jsonObject.getJSONArray("comments").toString(), new CommentLoadMoreTypeToken(this).getType());
            boolean hasNext = jsonObject.getBoolean("hasNext");
            // The cursor is set before addData, and the load-more state is then read back from it:
            // "-1" passes false, any score passes true.
            if (hasNext) {
                owner.cursor = jsonObject.getString("score");
            } else {
                owner.cursor = "-1";
            }
            owner.meAdapter.addData(mycomments);
            if (owner.cursor.equals("-1")) {
                owner.refreshLayout.loadMoreComplete(false);
            } else {
                owner.refreshLayout.loadMoreComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors and failures pass true, leaving load-more available for another try.
            owner.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        owner.refreshLayout.loadMoreComplete(true);
        LogUtils.e(s);
    }
}
