/*
 * Holds the app credentials for the QQ, Weibo, WeChat and Alipay logins as public mutable statics.
 * Each is...Enabled check looks only at that platform's app id. getWechatTokenUrl builds the
 * WeChat token request from the WeChat fields plus an auth code.
 */
package com.netease.oauth;

import android.text.TextUtils;

import com.netease.loginapi.protocol.NEProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Third-party app ids and secrets, filled by NEOauth from its config. A platform is enabled once
 * its app id is set.
 */
public class OauthConfig {

    public static String QQ_APP_ID;
    public static String QQ_APP_SECRET;
    public static String QQ_SCOPE;

    public static String SINA_APP_ID;
    public static String SINA_APP_SECRET;
    public static String SINA_SCOPE;
    public static String SINA_REDIRECT_URL;

    public static String WECHAT_APP_ID;
    public static String WECHAT_APP_SECRET;
    public static String WECHAT_SCOPE;

    public static String ALIPAY_APP_ID;
    public static String ALIPAY_APP_SECRET;
    public static String ALIPAY_PID;
    public static String ALIPAY_TARGET_ID;
    public static String ALIPAY_SCOPE;

    /** The WeChat code-to-token service, reached through the URS service. */
    public static String WECHAT_TOKEN_URL = NEProtocol.SERVICE_URL + "/sns/oauth2/access_token";

    public static boolean isQqEnabled() {
        return !TextUtils.isEmpty(QQ_APP_ID);
    }

    public static boolean isSinaEnabled() {
        return !TextUtils.isEmpty(SINA_APP_ID);
    }

    public static boolean isWechatEnabled() {
        return !TextUtils.isEmpty(WECHAT_APP_ID);
    }

    /** URL that trades a WeChat auth code for an access token and open id. */
    public static String getWechatTokenUrl(String code) {
        // Every parameter is URL-encoded, so a code such as "a b&c" goes out as "a+b%26c". Unset
        // credentials are sent as empty values because enc maps null to "".
        return WECHAT_TOKEN_URL + "?appid=" + enc(WECHAT_APP_ID) + "&secret=" + enc(WECHAT_APP_SECRET)
                + "&code=" + enc(code) + "&grant_type=authorization_code";
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
