/*
 * Handles the first-page response of the reply list. It parses the "comments" array with Gson into
 * fragment.comments, and sets fragment.cursor from "score", or to "-1" when "hasNext" is false. It
 * then builds a fresh CommentListAdapter, wraps it in RecyclerAdapterWithHF and sets it on the
 * RecyclerView. Every path ends the refresh, including parse errors and network failures.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.AppContext;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

class ReplyMeLoadCallback extends ApiCallback {
    final ReplyMeFragment fragment;

    ReplyMeLoadCallback(ReplyMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject data) {
        try {

            fragment.comments = AppContext
                    .getGson()
                    .fromJson(data.getJSONArray("comments").toString(),
                            new ReplyMeListTypeToken(this).getType());

            if (data.getBoolean("hasNext")) {
                fragment.cursor = data.getString("score");
            } else {
                fragment.cursor = "-1";
            }
            // A new adapter on each refresh discards the old rows. The fragment's comments list is
            // handed over, so later addData calls grow that same list.
            fragment.meAdapter = new CommentListAdapter(fragment.activityContext, fragment.comments, false, CommonConstants.SORT_MODE_1);
            fragment.adapter = new RecyclerAdapterWithHF(fragment.meAdapter);
            fragment.recyclerView.setAdapter(fragment.adapter);
            LogUtils.logDebugTag("ReplyMeFragment", "getReplymedata:" + fragment.comments);
            // Load more is switched on only when another page exists.
            if (!fragment.cursor.equals("-1")) {
                fragment.refreshLayout.setLoadMoreEnable(true);
            }
            fragment.refreshLayout.refreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        fragment.refreshLayout.refreshComplete();
        LogUtils.logError(msg);
    }
}
