/*
 * Handles the server's reply to the login request that UserManager.loginAction enqueues. A body
 * whose code is 1 counts as success: the raw user JSON is saved through the manager, a follow
 * refresh event is posted, the activity is finished and push is bound to the parsed uid and
 * signature. Any other code shows the server's apiErrorMessage. A null body or a transport failure
 * shows a generic failure toast.
 */
package com.netease.dada.util;

import android.app.Activity;

import com.netease.dada.AppContext;
import com.netease.dada.event.FollowEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.push.PushUtil;
import com.netease.dada.push.SignatureModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<JSONObject> {

    final Activity activity;
    final UserManager manager;

    LoginCallback(UserManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Retrofit gives a null body for non-2xx responses; that is a failed login, as in
        // onFailure.
        JSONObject result = response.body();
        if (result == null) {
            ToastUtil.showToastLong("登陆失败");
            return;
        }
        try {
            // 成功返回1
            if (result.getInt("code") == 1) {
                ToastUtil.showToastShort("登录成功");
                UserModel user = AppContext.getGson().fromJson(result
                        .get("user").toString(), UserModel.class);
                // The raw user JSON text is stored, not the parsed UserModel.
                manager.saveUserInfo(result.get("user").toString());
                SignatureModel signatureModel = AppContext.getGson()
                        .fromJson(result.get("signature").toString(), SignatureModel.class);
                FollowEvent followEvent = new FollowEvent(FollowEvent.FOLLOW_UI_REFRESH);
                EventBus.getDefault().post(followEvent);
                // finish only asks the activity to close, so the push binding below still runs.
                activity.finish();
                //bind
                PushUtil.bindUser(user.uid, signatureModel);
            } else {
                ToastUtil.showToastLong(result.get("apiErrorMessage")
                        .toString());
            }
        } catch (Exception e) {
            // A missing code, user or signature key, or a Gson error, ends here with only a log
            // line. The success toast may already be showing by then.
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        ToastUtil.showToastLong("登陆失败");
    }
}
