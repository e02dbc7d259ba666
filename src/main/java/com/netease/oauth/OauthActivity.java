/*
 * A base activity for hosting logins that forwards each activity result to the QQ SDK and the
 * Weibo SSO handler, so the listeners held by NEOauth receive the outcome. NEOauth.createInstance
 * must have run before onCreate.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class OauthActivity extends Activity {

    private final static String TAG = OauthActivity.class.getSimpleName();

    private static SsoHandler sinaSsoHandler;
    private static IUiListener qqListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The QQ listener is cached once per creation; the Weibo handler is fetched per result
        // because a new one is made on each login request.
        qqListener = NEOauth.getInstance().getQQListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        sinaSsoHandler = NEOauth.getInstance().getSinaSSOHandler();
        if (sinaSsoHandler != null) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
