/*
 * Holds a QQ login token as three strings that start empty. parseResponse copies them from a
 * JSONObject with optString, which gives "" for missing keys, and leaves them empty for any other
 * result type. A token is valid only when both the access token and the open id are non-empty.
 */
package com.netease.oauth.tencent;

import org.json.JSONObject;

/**
 * The token in a QQ login result: {"ret":0, "openid", "access_token", "expires_in"}.
 */
public class QQOauthAccessToken {

    public String accessToken = "";
    public String openId = "";
    public String expiresIn = "";

    /** Never null; a result that is not a JSON object gives an invalid token. */
    public static QQOauthAccessToken parseResponse(Object response) {
        QQOauthAccessToken token = new QQOauthAccessToken();
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            token.accessToken = json.optString("access_token");
            token.openId = json.optString("openid");
            token.expiresIn = json.optString("expires_in");
        }
        return token;
    }

    public boolean isAccessTokenValid() {
        return accessToken.length() > 0 && openId.length() > 0;
    }

    @Override
    public String toString() {
        // The access token is not included in this text.
        return "QQOauthAccessToken[openId=" + openId + ", expiresIn=" + expiresIn + "]";
    }
}
