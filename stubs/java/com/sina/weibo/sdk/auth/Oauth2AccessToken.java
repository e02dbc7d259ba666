/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the Weibo
 * app: authorize and share requests report an error, unless a test sets SsoHandler.testAnswer
 * (authorize) or WeiboShareSDK.testAnswer (share) to a Bundle (success) or to CANCEL (cancel).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** A Weibo token from the authorize values "uid", "access_token", "expires_in" (seconds). */
public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** Never null; missing values are "". */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.uid = values.getString("uid", "");
            accessToken.token = values.getString("access_token", "");
            try {
                String expiresIn = values.getString("expires_in");
                accessToken.expiresTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            } catch (NumberFormatException ignore) {
            }
        }
        return accessToken;
    }

    /** A token is present and, when an expiry was given, not expired. */
    public boolean isSessionValid() {
        return token.length() > 0 && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken[uid=" + uid + ", expiresTime=" + expiresTime + "]";
    }
}
