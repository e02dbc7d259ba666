/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the Weibo
 * app: authorize and share requests report an error, unless a test sets SsoHandler.testAnswer
 * (authorize) or WeiboShareSDK.testAnswer (share) to a Bundle (success) or to CANCEL (cancel).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
