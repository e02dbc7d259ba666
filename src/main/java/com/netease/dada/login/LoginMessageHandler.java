/*
 * Receives login API messages for LoginActivity as a Handler callback and turns them into actions
 * or toasts. Once the activity is destroyed, every message is consumed untouched. Otherwise the
 * progress dialog is closed first, and then msg.what selects the branch. Two branches hand off to
 * UserManager.loginAction, the OAuth one after building extra parameters from the token stored for
 * the provider named in msg.arg1. Network and request error toasts appear only when msg.arg2
 * matches the activity's current requestId.
 */
package com.netease.dada.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.netease.dada.R;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;
import com.netease.dada.util.UserManager;
import com.netease.loginapi.NEConfig;
import com.netease.oauth.sina.AccessTokenKeeper;
import com.netease.oauth.tencent.QQAccessTokenKeeper;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.netease.oauth.tencent.WechatAccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;

/**
 * 登陆消息处理
 */
class LoginMessageHandler implements Handler.Callback {

    /**
     * Strong reference to the activity; its destroyed flag is checked before anything else on it
     * is used.
     */
    final LoginActivity activity;

    LoginMessageHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!this.activity.destroyed) {
            // Closing the dialog here ends the loading state for every reply, success or error,
            // before its branch runs.
            this.activity.dismissProgressDialog();


        } else {
            // Returning true marks the message as handled, so the Handler does nothing more once
            // the activity is gone.
            return true;
        }
        switch (msg.what) {
            case 101:
                Log.i("LoginActivity", "init success, id and key have stored");
                break;
            case 106:
                // Passes null extras, unlike the OAuth branch below, which sends provider tokens.
                UserManager.getInstance().loginAction(activity,null);

                break;
            case 107:
            case 113:
                // At most one provider block matches a given arg1. For any other value the map
                // stays empty and loginAction still runs with it.
                HashMap<String, String> extraParams = new HashMap<String, String>();
                // 3: 微博, 1: QQ, 13: 微信
                if (msg.arg1 == 3) {
                    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this.activity);
                    LogUtils.logDebugTag("LoginActivity","weibo access token received");

                    // The key names differ per provider: Weibo uses access_token and uid, QQ uses
                    // accessToken and openid, and WeChat uses access_token and openid.
                    extraParams.put("access_token", accessToken.getToken());
                    extraParams.put("uid", accessToken.getUid());
                    extraParams.put("loginType",LoginActivity.LOGIN_TYPE_WEIBO);
                }
                if (msg.arg1 == 1) {
                    QQOauthAccessToken accessToken = QQAccessTokenKeeper.readAccessToken(this.activity);
                    LogUtils.logDebugTag("LoginActivity","QQ Oauth login succ access token received");
                    extraParams.put("accessToken", accessToken.accessToken);
                    extraParams.put("openid", accessToken.openId);
                    extraParams.put("loginType",LoginActivity.LOGIN_TYPE_QQ);
                }
                if (msg.arg1 == 13) {
                    WechatAccessToken accessToken = WechatAccessTokenKeeper.readAccessToken(this.activity);
                    LogUtils.logDebugTag("LoginActivity","Wechat succ access token received");
                    extraParams.put("access_token", accessToken.accessToken);
                    extraParams.put("openid", accessToken.openId);
                    extraParams.put("loginType",LoginActivity.LOGIN_TYPE_WECHAT);
                }
                UserManager.getInstance().loginAction(activity, extraParams);
                break;
            case 401:
                Toast.makeText(activity.getApplicationContext(), R.string.tip_request_err, Toast.LENGTH_SHORT).show();
                Log.i("LoginActivity", activity.getResources().getString(R.string.tip_request_err));
                break;
            case 407:
                // Clears the stored login data in NEConfig before telling the user the token is
                // invalid.
                NEConfig.clearLoginData();
                Toast.makeText(activity.getApplicationContext(), R.string.tip_token_invalid, Toast.LENGTH_SHORT).show();
                break;
            case 501:
                // arg2 holds the id of the failed request. An error whose id no longer equals
                // requestId, because a newer request was sent, produces no toast.
                if (msg.arg2 == activity.requestId) {
                    Toast.makeText(activity.getApplicationContext(), R.string.tip_network_err, Toast.LENGTH_SHORT).show();
                }
                break;
            case 502:
                if (msg.arg2 == activity.requestId) {
                    Toast.makeText(activity.getApplicationContext(), R.string.tip_request_err, Toast.LENGTH_SHORT).show();
                }
                break;

            case 413:
                // Requires msg.obj to be non-null; its toString text is appended to the toast.
                Toast.makeText(activity.getApplicationContext(), "error: "+msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 406: //URS 登陆失败
                LogUtils.logDebugTag("LoginActivity","URS 登录失败 ");
                Log.d("LoginActivity", "handleMessage: "+msg.arg1);
                ToastUtil.showToastLong("登录失败,请重试");
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler built from this callback.
        return false;
    }
}
