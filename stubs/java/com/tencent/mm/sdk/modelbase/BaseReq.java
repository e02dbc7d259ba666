/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the WeChat
 * app (isWXAppInstalled false, sendReq does nothing), unless a test sets
 * WXAPIFactory.testAppInstalled; then a request is answered the way WeChat answers: it starts
 * <package>.wxapi.WXEntryActivity, whose handleIntent reports, for a login,
 * WXAPIFactory.testAuthCode (success) or, when that is null, a cancel, and for a share, success.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
