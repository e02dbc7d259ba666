/*
 * Handles the reply to a next-page request for the topic list. On code 1 it parses the page and
 * appends it to the activity's existing adapter. It stores the next score, or "-1" when none
 * remains, and passes hasNext to loadMoreComplete. Error codes, parse exceptions and network
 * failures all end the load with true, the value a page with more to come uses.
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.AppContext;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopicListMoreCallback implements Callback<JSONObject> {

    final TopicListActivity activity;

    TopicListMoreCallback(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        JSONObject jsonObject = response.body();
        try {
            if (jsonObject.getInt("code") == 1) {
                // Parsed before the adapter check, so a malformed list fails into the catch even
                // when no adapter exists.
                List<TopicBreifModel> topicList = AppContext.getGson().fromJson(jsonObject.get("list").toString(), new TopicListMoreTypeToken(this).getType());
                // Appending needs the adapter created by the first-page load. Without one,
                // nothing is added.
                if (activity.adapter != null) {
                    activity.adapter.addData(topicList);
                }
                if (jsonObject.getBoolean("hasNext")) {
                    activity.lastScore = jsonObject.getString("score");
                    activity.refreshLayout.loadMoreComplete(true);
                } else {
                    activity.lastScore = "-1";
                    activity.refreshLayout.loadMoreComplete(false);
                }
            } else {
                // lastScore is left untouched on an error code.
                ToastUtil.showToastLong(jsonObject.getString("apiErrorMessage"));
                activity.refreshLayout.loadMoreComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        LogUtils.logError(t.getLocalizedMessage());
        activity.refreshLayout.loadMoreComplete(true);
    }
}
