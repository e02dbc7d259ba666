/*
 * Stores a Weibo token's uid and access token in a private preferences file and rebuilds a token
 * from them. Only these two values are written and passed back through a Bundle to
 * parseAccessToken. commit writes synchronously before writeAccessToken returns.
 */
package com.netease.oauth.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the last Weibo token (uid, access token) in SharedPreferences.
 */
public class AccessTokenKeeper {

    private static final String PREFS_NAME = "ne_oauth_sina";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .commit();
    }

    /** Never null; fields are "" when nothing is stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Bundle values = new Bundle();
        values.putString("uid", prefs.getString("uid", ""));
        values.putString("access_token", prefs.getString("access_token", ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
