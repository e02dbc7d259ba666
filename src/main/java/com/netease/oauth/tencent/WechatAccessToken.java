/*
 * Parses the WeChat token reply text into four string fields with optString, so missing keys
 * become empty strings. A refusal reply, which carries only errcode and errmsg, therefore yields a
 * token whose isAccessTokenValid is false. Text that is not a JSON object throws JSONException to
 * the caller.
 */
package com.netease.oauth.tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the WeChat token service: {"access_token", "expires_in", "refresh_token", "openid",
 * "scope"}; a refusal is {"errcode", "errmsg"}.
 */
public class WechatAccessToken {

    public String accessToken = "";
    public String openId = "";
    public String refreshToken = "";
    public String expiresIn = "";

    public static WechatAccessToken parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        WechatAccessToken token = new WechatAccessToken();
        token.accessToken = json.optString("access_token");
        token.openId = json.optString("openid");
        token.refreshToken = json.optString("refresh_token");
        token.expiresIn = json.optString("expires_in");
        return token;
    }

    public boolean isAccessTokenValid() {
        return accessToken.length() > 0 && openId.length() > 0;
    }

    @Override
    public String toString() {
        return "WechatAccessToken[openId=" + openId + ", expiresIn=" + expiresIn + "]";
    }
}
