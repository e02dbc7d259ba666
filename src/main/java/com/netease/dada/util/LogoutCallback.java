/*
 * Handles the reply to the logout request that UserManager.logoutAction enqueues. ApiCallback
 * hands over the parsed JSONObject, but it is not read. Any success clears login state, posts
 * follow refresh, main logout and tab clear events, and finishes the activity. Failure only logs
 * and shows a toast.
 */
package com.netease.dada.util;

import android.app.Activity;

import com.netease.dada.event.FollowEvent;
import com.netease.dada.event.MainEvent;
import com.netease.dada.event.TabMeEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.push.PushUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class LogoutCallback extends ApiCallback {

    final Activity activity;
    final UserManager manager;

    LogoutCallback(UserManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        // The push binding is cancelled while the user is still stored (unBindUser checks it).
        // Cookie and cached user info are cleared before the events are posted, so subscribers
        // see the logged-out state.
        UserModel userModel = AppUtils.getUserModel();
        // With no stored user the unbind is skipped, but the cookie and cache are still cleared.
        if (userModel != null) {
            PushUtil.unBindUser(userModel.uid);
        }
        manager.clearCookie();
        manager.clearUserCache();
        ToastUtil.showToastShort("成功退出");
        FollowEvent followEvent = new FollowEvent(FollowEvent.FOLLOW_UI_REFRESH);
        EventBus.getDefault().post(followEvent);

        MainEvent mainEvent = new MainEvent(MainEvent.LOGOUT_EVENT);
        EventBus.getDefault().post(mainEvent);

        TabMeEvent tabMeEvent = new TabMeEvent(TabMeEvent.TYPE_CLEAR_VIEW);
        EventBus.getDefault().post(tabMeEvent);

        // The activity closes only after all three events have been posted.
        activity.finish();
    }

    @Override
    public void onFailure(Call<JSONObject> call, String message) {
        // The message from ApiCallback is logged but not shown; the user sees a fixed text.
        LogUtils.e(message);
        ToastUtil.showToastShort("退出失败");
    }
}
