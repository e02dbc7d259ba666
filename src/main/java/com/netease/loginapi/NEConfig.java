/*
 * Wraps one private preferences file with static accessors. Every string read goes through get,
 * which maps both a missing context and an absent key to an empty string, and every write goes
 * through put, which stores null as an empty string and commits synchronously. Until LoginManager
 * sets context, reads give empty or zero values and writes are dropped without error, so nothing
 * written before the factory creates the login API is kept.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.loginapi.protocol.NEProtocol;

/**
 * The SDK's stored state (app id and key from init, the signed-in URS user and token), kept in
 * SharedPreferences so a restart keeps them. Getters never return null.
 */
public class NEConfig {

    /**
     * Only NELog.d looks at this flag; error lines are logged whether it is set or not.
     */
    public static boolean SDK_DEBUG = false;

    private static final String PREFS_NAME = "ne_login_config";
    private static final String KEY_ID = "id";
    private static final String KEY_KEY = "key";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SSN = "ssn";
    private static final String KEY_FLAG_PASS = "flag_pass";
    private static final String KEY_INIT_WAY = "init_way";

    /** Set by LoginManager when the login API is created. */
    static Context context;

    private static SharedPreferences prefs() {
        // Looked up on every call rather than cached, so a change of context takes effect at the
        // next read or write.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        String value = prefs == null ? null : prefs.getString(key, "");
        return value == null ? "" : value;
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // commit finishes the write before returning, unlike apply.
            prefs.edit().putString(key, value == null ? "" : value).commit();
        }
    }

    /** Whether the URS service is reached over https (follows NEProtocol.SERVICE_URL). */
    public static boolean useHttps() {
        // Read on every call, so changing NEProtocol.SERVICE_URL at run time changes the answer;
        // the check is case-sensitive, so a URL starting with "HTTPS:" gives false.
        return NEProtocol.SERVICE_URL.startsWith("https:");
    }

    /** 0 = no init yet, 1 = old (plain text) init done, 2 = new (signed) init done. */
    public static int getInitWay() {
        SharedPreferences prefs = prefs();
        // Read with getInt, so this key must only ever be written with putInt; a string stored
        // under it would make getInt throw ClassCastException.
        return prefs == null ? 0 : prefs.getInt(KEY_INIT_WAY, 0);
    }

    private static void setInitWay(int way) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_INIT_WAY, way).commit();
        }
    }

    public static void oldInitDone() {
        setInitWay(1);
    }

    public static void newInitDone() {
        setInitWay(2);
    }

    public static String getId() {
        return get(KEY_ID);
    }

    public static void setId(String id) {
        put(KEY_ID, id);
    }

    public static String getKey() {
        return get(KEY_KEY);
    }

    public static void setKey(String key) {
        put(KEY_KEY, key);
    }

    public static String getToken() {
        return get(KEY_TOKEN);
    }

    public static void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public static String getUserName() {
        return get(KEY_USERNAME);
    }

    public static void setUserName(String userName) {
        put(KEY_USERNAME, userName);
    }

    public static void setSSN(String ssn) {
        put(KEY_SSN, ssn);
    }

    public static void setFlagPass(String flag) {
        put(KEY_FLAG_PASS, flag);
    }

    /** Forgets the signed-in user (name, token, pass flag, SSN); the app id and key stay. */
    public static void clearLoginData() {
        // Values are emptied rather than removed, which reads back the same because get maps an
        // absent key to an empty string; each put commits separately.
        put(KEY_USERNAME, "");
        put(KEY_TOKEN, "");
        put(KEY_FLAG_PASS, "");
        put(KEY_SSN, "");
    }

    /** The client's RSA private key (hex PKCS#8) for the signed init; none is configured in this build. */
    public static String getURSClientPrivateKey() {
        // The empty result is what makes LoginManager choose the old init task.
        return "";
    }

    /** The URS server's RSA public key (hex X.509) for the signed init; none is configured in this build. */
    public static String getURSServerPublicKey() {
        return "";
    }
}
