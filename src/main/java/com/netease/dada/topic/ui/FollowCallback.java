/*
 * Handles the reply to a follow or unfollow request sent from the topic screen. It shows the toast
 * text chosen by the caller, then flips topicInfo.followed on success or puts back the old value
 * on failure. In both cases it redraws the header through updateFollowState(true) and posts a
 * refresh event, so other subscribers on the default EventBus can update.
 */
package com.netease.dada.topic.ui;

import com.netease.dada.event.FollowEvent;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class FollowCallback extends ApiCallback {
    final TopicDetailActivity activity;
    final String message;
    /**
     * Follow state at the time of the click; submitFollow passes its isCancel flag here.
     */
    final boolean wasFollowed;

    FollowCallback(TopicDetailActivity activity, String message, boolean wasFollowed) {
        this.activity = activity;
        this.message = message;
        this.wasFollowed = wasFollowed;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        ToastUtil.showToastShort(message);

        activity.topicInfo.followed = !wasFollowed;
        LogUtils.d("TopicDetailActivity", activity.topicInfo.toString());
        activity.updateFollowState(true);
        // Posts a FOLLOW_UI_REFRESH FollowEvent on the default EventBus.
        FollowEvent followEvent = new FollowEvent(FollowEvent.FOLLOW_UI_REFRESH);
        EventBus.getDefault().post(followEvent);

    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        LogUtils.e(msg);
        activity.topicInfo.followed = wasFollowed;
        activity.updateFollowState(true);
        // This failure path posts the same FollowEvent as the success path.
        FollowEvent followEvent = new FollowEvent(FollowEvent.FOLLOW_UI_REFRESH);
        EventBus.getDefault().post(followEvent);


    }
}
