/*
 * Provider target codes, used both in the config "target" field and in login requests, plus the
 * two login entry points.
 */
package com.netease.oauth;

import android.app.Activity;

public interface OauthLogin {
    String EMPTY = "";

    int SINA_WEIBO = 3;

    int TENCENT_QQ = 1;

    int TENCENT_WECHAT = 13;

    int ALIPAY_FAST_LOGIN = 0;

    void requestOauthLogin(int thirdParty, Activity activity);

    void requestOauthLogin(int thirdParty, Activity activity, String intalledTypes);
}
