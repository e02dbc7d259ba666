/*
 * Handles later pages of the reply list. It parses the "comments" array, sets fragment.cursor from
 * "score" or to "-1" at the end, and appends the items through fragment.meAdapter.addData. The
 * refresh layout is then told whether more pages remain.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class ReplyMeMoreCallback extends ApiCallback {
    final ReplyMeFragment fragment;

    ReplyMeMoreCallback(ReplyMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject data) {
        try {
            List<CommentModel> list = AppContext
                    .getGson()
                    .fromJson(data.getJSONArray("comments").toString(),
                            new ReplyMeMoreTypeToken(this).getType());
            if (data.getBoolean("hasNext")) {
                fragment.cursor = data.getString("score");
            } else {
                fragment.cursor = "-1";
            }
            // Needs the meAdapter built by ReplyMeLoadCallback; if it is null, the resulting
            // exception is caught below.
            fragment.meAdapter.addData(list);

            // false is passed only at the "-1" end marker. Errors and failures below pass true,
            // the same value as when more pages remain.
            if (fragment.cursor.equals("-1")) {
                fragment.refreshLayout.loadMoreComplete(false);
            } else {
                fragment.refreshLayout.loadMoreComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        fragment.refreshLayout.loadMoreComplete(true);
        LogUtils.logError(msg);
    }
}
