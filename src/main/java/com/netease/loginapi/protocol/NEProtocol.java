/*
 * Every builder joins SERVICE_URL, a fixed path and query values passed through enc, which UTF-8
 * percent-encodes them and turns null into an empty value. Builders that need the app id read it
 * from NEConfig at call time, so callers must check for null before sending; the two init URLs
 * need no id and always build. SERVICE_URL is a mutable static, so changing it redirects every URL
 * built later, and NEConfig.useHttps follows it.
 */
package com.netease.loginapi.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.loginapi.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Builds the URS request URLs (service base + path + percent-encoded query). A builder returns
 * null when a needed value (such as the app id from init) is missing.
 */
public class NEProtocol {

    /** Base of the URS service. */
    public static String SERVICE_URL = "http://reg.example";

    public static String initOldUrl(Context context) {
        // The query carries only app and device values from appQuery, since no id exists before
        // init; initUrl differs only in the V2 path.
        return SERVICE_URL + "/services/initMobApp?" + appQuery(context);
    }

    public static String initUrl(Context context) {
        return SERVICE_URL + "/services/initMobAppV2?" + appQuery(context);
    }

    /**
     * @param encrypted true when pwd is already the MD5 hex of the password; otherwise it is hashed here.
     */
    public static String loginUrl(Context context, String account, String pwd, boolean encrypted) {
        // account and pwd are checked only for null, so empty strings still build a URL.
        if (TextUtils.isEmpty(NEConfig.getId()) || account == null || pwd == null) {
            return null;
        }
        // Example: encrypted false with pwd "abc" sends md5("abc"), 32 lowercase hex digits;
        // encrypted true sends pwd unchanged.
        return SERVICE_URL + "/services/safeUserLoginForMob?id=" + enc(NEConfig.getId())
                + "&username=" + enc(account) + "&password=" + enc(encrypted ? pwd : md5(pwd));
    }

    public static String checkTokenUrl(Context context) {
        // The user name is not checked, so an empty one is sent as an empty username value.
        if (TextUtils.isEmpty(NEConfig.getId()) || TextUtils.isEmpty(NEConfig.getToken())) {
            return null;
        }
        return SERVICE_URL + "/services/checkToken?id=" + enc(NEConfig.getId())
                + "&username=" + enc(NEConfig.getUserName()) + "&token=" + enc(NEConfig.getToken());
    }

    /**
     * @param mode third party: 1 QQ, 3 Weibo, 13 WeChat
     */
    public static String exchangeMobTokenUrl(int mode, String token, String openId, Context context) {
        if (TextUtils.isEmpty(NEConfig.getId()) || TextUtils.isEmpty(token)) {
            return null;
        }
        // target is an int and goes in as plain digits; openId is not checked, so null becomes an
        // empty openid value.
        return SERVICE_URL + "/services/exchangeMobToken?id=" + enc(NEConfig.getId()) + "&target=" + mode
                + "&access_token=" + enc(token) + "&openid=" + enc(openId);
    }

    /** The account is sent encrypted with the app key. */
    public static String exAlipayMobTokenUrl(Context context, String id, String key, String account) {
        // Takes id and key as arguments instead of reading NEConfig, so the caller chooses which
        // pair is used.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key) || TextUtils.isEmpty(account)) {
            return null;
        }
        // The encrypted account is itself passed through enc before it enters the query.
        return SERVICE_URL + "/services/exAlipayMobToken?id=" + enc(id) + "&account=" + enc(CryptoUtil.encrypt(account, key));
    }

    public static String exchangeTokenUrl(Context context, String account) {
        if (TextUtils.isEmpty(NEConfig.getId()) || TextUtils.isEmpty(account)) {
            return null;
        }
        return SERVICE_URL + "/services/exchangeToken?id=" + enc(NEConfig.getId()) + "&account=" + enc(account);
    }

    public static String getTicketsUrl(Context context) {
        if (TextUtils.isEmpty(NEConfig.getId())) {
            return null;
        }
        return SERVICE_URL + "/services/getTickets?id=" + enc(NEConfig.getId());
    }

    public static String getLoginUrl(Context context, int ud) {
        if (TextUtils.isEmpty(NEConfig.getId())) {
            return null;
        }
        // ud is an int and goes in unencoded, as decimal digits.
        return SERVICE_URL + "/services/shareLogin?id=" + enc(NEConfig.getId()) + "&ud=" + ud;
    }

    /** product (package name), pdtVersion and uniqueID (ANDROID_ID) of this app and device. */
    private static String appQuery(Context context) {
        // context must not be null: getPackageName is called on it directly.
        return "product=" + enc(context.getPackageName())
                + "&pdtVersion=" + enc(DeviceUtil.getAppVersion(context))
                + "&uniqueID=" + enc(DeviceUtil.getAndroidId(context));
    }

    private static String enc(String value) {
        try {
            // URLEncoder uses form encoding: a space becomes "+", so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return "";
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The signum of 1 keeps the number positive, and %032x pads with leading zeros, which
            // BigInteger drops, so a digest starting with a zero byte still prints 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure yields an empty string, which then goes into the URL as the password
            // value.
            return "";
        }
    }
}
