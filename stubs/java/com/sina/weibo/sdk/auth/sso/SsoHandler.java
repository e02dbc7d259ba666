/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the Weibo
 * app: authorize and share requests report an error, unless a test sets SsoHandler.testAnswer
 * (authorize) or WeiboShareSDK.testAnswer (share) to a Bundle (success) or to CANCEL (cancel).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    /** Answer for testAnswer that reports a cancel. */
    public static final Bundle CANCEL = new Bundle();
    /**
     * Test hook: null (default) = no Weibo app, authorize reports onWeiboException; CANCEL = the
     * user cancels; any other Bundle ("uid", "access_token", "expires_in") is reported through
     * onComplete.
     */
    public static Bundle testAnswer;

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** Reports the result to listener at once. */
    public void authorize(WeiboAuthListener listener) {
        // The Weibo SDK opens the Weibo app or a web login and delivers the result later through
        // authorizeCallBack; in this stub the listener is called from testAnswer before authorize
        // returns.
        Bundle answer = testAnswer;
        if (answer == null) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"
                    + (authInfo == null ? "" : " (app key " + authInfo.getAppKey() + ")")));
        } else if (answer == CANCEL) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
    }

    /** No result is ever pending in an activity result here, so nothing is handled. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
