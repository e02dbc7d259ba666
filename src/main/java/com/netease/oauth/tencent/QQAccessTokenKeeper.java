/*
 * Saves and restores the three string fields of a QQOauthAccessToken in a private preferences
 * file. write uses commit, so it finishes before returning. read fills any missing key with an
 * empty string, which isAccessTokenValid treats as invalid.
 */
package com.netease.oauth.tencent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last QQ token in SharedPreferences.
 */
public class QQAccessTokenKeeper {

    private static final String PREFS_NAME = "ne_oauth_qq";

    public static void writeAccessToken(Context context, QQOauthAccessToken token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.accessToken)
                .putString("openid", token.openId)
                .putString("expires_in", token.expiresIn)
                .commit();
    }

    /** Never null; fields are "" when nothing is stored. */
    public static QQOauthAccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        QQOauthAccessToken token = new QQOauthAccessToken();
        token.accessToken = prefs.getString("access_token", "");
        token.openId = prefs.getString("openid", "");
        token.expiresIn = prefs.getString("expires_in", "");
        return token;
    }
}
