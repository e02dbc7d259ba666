/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the Weibo
 * app: authorize and share requests report an error, unless a test sets SsoHandler.testAnswer
 * (authorize) or WeiboShareSDK.testAnswer (share) to a Bundle (success) or to CANCEL (cancel).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    /** Answer for testAnswer that reports a cancel. */
    public static final Bundle CANCEL = new Bundle();
    /**
     * Test hook: null (default) = no Weibo app, a share reports onWeiboException; CANCEL = the
     * user cancels; any other Bundle is reported through onComplete.
     */
    public static Bundle testAnswer;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(appKey);
    }

    private static class StandInApi implements IWeiboShareAPI {
        private final String appKey;

        StandInApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            // In this stub registerApp registers nothing and only reports whether testAnswer is
            // set, unlike the Weibo SDK, where it registers the app key with the installed Weibo
            // app.
            return testAnswer != null;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
            Bundle answer = testAnswer;
            if (answer == null) {
                listener.onWeiboException(new WeiboException("Weibo is not installed (app key " + appKey + ")"));
                return false;
            }
            if (answer == CANCEL) {
                listener.onCancel();
            } else {
                listener.onComplete(answer);
            }
            return true;
        }
    }
}
