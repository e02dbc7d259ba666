/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the Weibo
 * app: authorize and share requests report an error, unless a test sets SsoHandler.testAnswer
 * (authorize) or WeiboShareSDK.testAnswer (share) to a Bundle (success) or to CANCEL (cancel).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    /** Sends the message; the result reaches listener. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);
}
