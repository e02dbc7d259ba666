/*
 * Parses one page of followed topics requested by FollowFragment.loadMyFollowTopics and works out
 * each item's badge state. It then appends the page, with its hasNext flag, to the current
 * adapter. A failed request is only logged, and a parse error is printed and leaves the list
 * unchanged.
 */
package com.netease.dada.main.follow.ui;

import com.netease.dada.AppContext;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

class MyFollowTopicsCallback extends ApiCallback {

    final FollowFragment fragment;

    MyFollowTopicsCallback(FollowFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        try {
            List<FollowTopicItem> followTopicItems = AppContext.getGson().fromJson(response.get("list").toString(), new MyFollowTopicsTypeToken(this).getType());
            boolean hasMore = response.getBoolean("hasNext");

            /**
             * 检查新话题的是否更新状态
             */
            for (FollowTopicItem item : followTopicItems) {
                fragment.updateNewTagState(item);
            }

            // If no first load has built an adapter yet, the parsed page is dropped.
            if (fragment.topicAdapter != null) {
                fragment.topicAdapter.addMyFollow(followTopicItems, hasMore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, String error) {
        LogUtils.logError(error);
    }
}
