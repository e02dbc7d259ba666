/*
 * Handles the follow screen's combined topic response. It parses three topic lists from the JSON
 * body into FollowFragment's fields with Gson and installs a new TopicFollowAdapter over them. A
 * code of 1 counts as success; any other code shows the server's apiErrorMessage as a toast.
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.AppContext;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;
import com.netease.dada.main.follow.ui.model.TopicFollowAdapter;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FollowTopicsCallback implements Callback<JSONObject> {
    final FollowFragment fragment;
    FollowTopicsCallback(FollowFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // body() can be null for a non-2xx reply; the exception that follows lands in the catch.
        JSONObject result = response.body();
        try {
            if(result.getInt("code") == 1) {
                JSONObject myTopics = result.getJSONObject("myTopics");
                if (myTopics != null){
                    // The badge state of each parsed item is worked out from the CacheManager map
                    // before the adapter sees the list.
                    fragment.followTopics = AppContext.getGson().fromJson(myTopics.get("list").toString(),new MyTopicsTypeToken(this).getType());
                    for (FollowTopicItem item : fragment.followTopics) {
                        fragment.updateNewTagState(item);
                    }
                    fragment.hasNext = myTopics.getBoolean("hasNext");
                }

                JSONObject hotTopics = result.getJSONObject("hotopics");
                fragment.hotTopics = AppContext.getGson().fromJson(hotTopics.get("list").toString(), new HotTopicsTypeToken(this).getType());
                JSONObject recommendTopics = result.getJSONObject("recommendTopics");
                fragment.recommendTopics = AppContext.getGson().fromJson(recommendTopics.get("list").toString(), new RecommendTopicsTypeToken(this).getType());
                LogUtils.logDebug("getFollowTopics really"+fragment.followTopics.size()+"rowsHot :"+fragment.hotTopics.size()+"rowsRecommend:"+fragment.recommendTopics.size());
                // A new adapter replaces any earlier one, so a reload drops pages appended by
                // MyFollowTopicsCallback, which always appends to the current adapter.
                fragment.topicAdapter = new TopicFollowAdapter(fragment.activityContext,fragment.followTopics,fragment.hotTopics, fragment.recommendTopics, fragment.hasNext);
                fragment.recyclerView.setAdapter(fragment.topicAdapter);
                fragment.topicAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToastLong(result.getString("apiErrorMessage"));
            }
            // The refresh animation ends on both success and error codes; a reply that fails to
            // parse and onFailure end it as well.
            fragment.refreshLayout.refreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.refreshLayout.refreshComplete();
        }
    }
    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        fragment.refreshLayout.refreshComplete();
    }
}
