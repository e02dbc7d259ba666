/*
 * Saves and restores the four string fields of a WechatAccessToken in a private preferences file.
 * write uses commit, so it finishes before returning. read gives "" for any missing key, so a
 * token read before any write fails isAccessTokenValid.
 */
package com.netease.oauth.tencent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last WeChat token in SharedPreferences.
 */
public class WechatAccessTokenKeeper {

    private static final String PREFS_NAME = "ne_oauth_wechat";

    public static void writeAccessToken(Context context, WechatAccessToken token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.accessToken)
                .putString("openid", token.openId)
                .putString("refresh_token", token.refreshToken)
                .putString("expires_in", token.expiresIn)
                .commit();
    }

    /** Never null; fields are "" when nothing is stored. */
    public static WechatAccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        WechatAccessToken token = new WechatAccessToken();
        token.accessToken = prefs.getString("access_token", "");
        token.openId = prefs.getString("openid", "");
        token.refreshToken = prefs.getString("refresh_token", "");
        token.expiresIn = prefs.getString("expires_in", "");
        return token;
    }
}
