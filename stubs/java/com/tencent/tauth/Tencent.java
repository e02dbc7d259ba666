/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the QQ app: a
 * login or share reports an error, unless a test sets Tencent.testAnswer (success, or
 * Tencent.CANCEL for a cancel).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** Answer for testAnswer that reports a cancel. */
    public static final Object CANCEL = new Object();
    /**
     * Test hook: null (default) = no QQ app, every request reports onError; CANCEL = the user
     * cancels; anything else is reported through onComplete (for a login a JSONObject
     * {"ret":0,"openid","access_token","expires_in"}).
     */
    public static Object testAnswer;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Reports the result to listener at once; returns 0. */
    public int login(Activity activity, String scope, IUiListener listener) {
        // Answers at once, unlike the QQ SDK, which reports only after QQ or its web page returns.
        answer(listener);
        return 0;
    }

    /** Shares to a QQ friend (params keyed by QQShare); reports the result to listener at once. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    /** Shares to QZone (params keyed by QzoneShare); reports the result to listener at once. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    private void answer(IUiListener listener) {
        Object answer = testAnswer;
        if (answer == null) {
            listener.onError(new UiError(-1, "QQ is not installed", "appId " + appId));
        } else if (answer == CANCEL) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
    }

    /** No result is ever pending in an activity result here, so nothing is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, unlike the SDK, which hands QQ's result to the listener.
        return false;
    }
}
