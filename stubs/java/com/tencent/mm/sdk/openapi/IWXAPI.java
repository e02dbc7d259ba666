/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the WeChat
 * app (isWXAppInstalled false, sendReq does nothing), unless a test sets
 * WXAPIFactory.testAppInstalled; then a request is answered the way WeChat answers: it starts
 * <package>.wxapi.WXEntryActivity, whose handleIntent reports, for a login,
 * WXAPIFactory.testAuthCode (success) or, when that is null, a cancel, and for a share, success.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Passes a WeChat answer (the intent WXEntryActivity was started with) to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
