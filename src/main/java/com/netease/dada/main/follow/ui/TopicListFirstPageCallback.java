/*
 * Handles the reply to the topic list's first-page request by writing straight into fields of the
 * TopicListActivity it was given. On code 1 it parses the "list" array into activity.topics and
 * records the paging score. It then either installs a fresh TopicAdapter on the recycler view,
 * wrapped for header and footer support, or shows the no-data view. Any other code shows the
 * server's error message. A network failure ends the refresh, removes the loading overlay and
 * shows a short network-error toast.
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.home.adapter.TopicAdapter;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopicListFirstPageCallback implements Callback<JSONObject> {

    final TopicListActivity activity;

    TopicListFirstPageCallback(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        JSONObject jsonObject = response.body();
        try {
            if (jsonObject.getInt("code") == 1) {
                // Gson needs the generic token to know the element type; a plain List.class would
                // lose it.
                activity.topics = AppContext.getGson().fromJson(jsonObject.get("list").toString(), new TopicListFirstPageTypeToken(this).getType());
                if (jsonObject.getBoolean("hasNext")) {
                    activity.lastScore = jsonObject.getString("score");
                } else {
                    // With no next page the score becomes "-1" rather than keeping the previous
                    // page's value.
                    activity.lastScore = "-1";
                }
                if (activity.topics.size() != 0) {
                    activity.hideLoadingView();
                    // A new adapter replaces any earlier one, so rows that later pages appended
                    // are dropped on each first-page reload.
                    activity.adapter = new TopicAdapter(activity, activity.topics);
                    activity.wrapAdapter = new RecyclerAdapterWithHF(activity.adapter);
                    activity.recyclerView.setAdapter(activity.wrapAdapter);
                } else {
                    activity.showNoData();
                }
            } else {
                ToastUtil.showToastLong(jsonObject.getString("apiErrorMessage"));
            }
            // Runs for both success and error codes. An exception above, such as a missing key,
            // skips it; the catch then ends the refresh and drops the loading overlay.
            activity.refreshLayout.refreshComplete();
            activity.refreshLayout.setLoadMoreEnable(true);
        } catch (Exception e) {
            e.printStackTrace();
            activity.refreshLayout.refreshComplete();
            activity.hideLoadingView();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        activity.refreshLayout.refreshComplete();
        // The overlay goes, so that a pull can try again.
        activity.hideLoadingView();
        ToastUtil.showToastShort(R.string.tip_network_err);
    }
}
