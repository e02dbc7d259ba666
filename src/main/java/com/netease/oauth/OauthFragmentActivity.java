/*
 * The same result forwarding as OauthActivity, for hosts built on the support FragmentActivity;
 * NEOauth.createInstance must have run before onCreate.
 */
package com.netease.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class OauthFragmentActivity extends FragmentActivity {
    private final static String TAG = OauthActivity.class.getSimpleName();

    private static SsoHandler sinaSsoHandler;
    private static IUiListener qqListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qqListener = NEOauth.getInstance().getQQListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // Fetched on each result, since NEOauth replaces the handler on every Weibo login request.
        sinaSsoHandler = NEOauth.getInstance().getSinaSSOHandler();
        if (sinaSsoHandler != null) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
