package com.netease.dada.main.follow.ui.model;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * On success, moves the topic into the followed section.
 */
class FollowSubmitCallback extends ApiCallback {

    final FollowClickListener listener;

    FollowSubmitCallback(FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        ToastUtil.showToastShort("关注成功");
        // refresh Data
        listener.topic.info.followed = true;
        // Inserted at the front, so it shows first under the followed header; a second success for
        // the same tap (a double tap) finds it there already.
        if (!listener.holder.adapter.followedTopics.contains(listener.topic)) {
            listener.holder.adapter.followedTopics.add(0, listener.topic);
        }
        // Any holder type other than HOT is treated as recommended.
        if (listener.holder.viewType == TopicFollowAdapter.HOT) {
            listener.holder.removeObject(listener.topic, listener.holder.adapter.hotTopics);
        } else {
            listener.holder.removeObject(listener.topic, listener.holder.adapter.recommendTopics);
        }
        listener.holder.refreshNewTag(listener.topic);
        // Full refresh, because adding and removing shift the positions of every later section.
        listener.holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Call<JSONObject> call, String failMsg) {
        // On failure only the log changes; the lists stay as they were.
        LogUtils.logError(failMsg);
    }

}
