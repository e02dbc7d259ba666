/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the WeChat
 * app (isWXAppInstalled false, sendReq does nothing), unless a test sets
 * WXAPIFactory.testAppInstalled; then a request is answered the way WeChat answers: it starts
 * <package>.wxapi.WXEntryActivity, whose handleIntent reports, for a login,
 * WXAPIFactory.testAuthCode (success) or, when that is null, a cancel, and for a share, success.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static final int COMMAND_TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_TYPE;
        }

        @Override
        public String toString() {
            return "SendAuth.Req[scope=" + scope + ", state=" + state + "]";
        }
    }

    public static class Resp extends BaseResp {
        /** The auth code to trade for an access token. */
        public String code;
        public String state;

        @Override
        public int getType() {
            return COMMAND_TYPE;
        }
    }
}
