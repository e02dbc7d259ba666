/*
 * Handles the server reply to a follow request started by FollowClickListener, and reaches the
 * topic, the row position and the adapter through that listener. On success it shows a toast,
 * marks the topic followed, redraws its row and posts events on the default EventBus. On failure
 * it only logs the error, so the topic stays unfollowed.
 */
package com.netease.dada.main.home.adapter;

import com.netease.dada.event.ArticleDetailEvent;
import com.netease.dada.event.FollowEvent;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class FollowCallback extends ApiCallback {
    final FollowClickListener listener;

    FollowCallback(FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        ToastUtil.showToastShort("关注成功");
        listener.topic.followed = true;
        // Rebinding the row switches the button to the followed icon and makes it unclickable.
        listener.holder.adapter.notifyItemChanged(listener.position);

        // The extra detail event carrying the topic is posted only when the adapter was flagged
        // through setFromWeb; the follow refresh event below is posted every time.
        if (listener.holder.adapter.fromWeb) {
            ArticleDetailEvent event = new ArticleDetailEvent(ArticleDetailEvent.CALL_BACK_EVENT);
            event.breifModel = listener.topic;
            EventBus.getDefault().post(event);
        }
        FollowEvent followEvent = new FollowEvent(FollowEvent.FOLLOW_UI_REFRESH);
        EventBus.getDefault().post(followEvent);

    }

    @Override
    public void onFailure(Call<JSONObject> call, String error) {
        LogUtils.logError(error);
    }
}
