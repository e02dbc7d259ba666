/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the WeChat
 * app (isWXAppInstalled false, sendReq does nothing), unless a test sets
 * WXAPIFactory.testAppInstalled; then a request is answered the way WeChat answers: it starts
 * <package>.wxapi.WXEntryActivity, whose handleIntent reports, for a login,
 * WXAPIFactory.testAuthCode (success) or, when that is null, a cancel, and for a share, success.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** Test hook: true makes the WeChat app count as installed. */
    public static boolean testAppInstalled;
    /** Test hook: the auth code an installed WeChat answers with; null answers a cancel. */
    public static String testAuthCode;

    static final String EXTRA_COMMAND = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    static final String EXTRA_TRANSACTION = "_wxapi_transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            // In this stub registerApp only stores appId and returns the test flag, unlike the
            // WeChat SDK, which registers the app with the installed WeChat app.
            return testAppInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This stub reads a static test flag, whereas the WeChat SDK checks whether the WeChat
            // app is installed on the device.
            return testAppInstalled;
        }

        /** An installed WeChat answers an auth or share request by starting WXEntryActivity. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!testAppInstalled || !(req instanceof SendAuth.Req || req instanceof SendMessageToWX.Req)) {
                return false;
            }
            // In the WeChat SDK the request goes to the WeChat app, which answers later by
            // starting WXEntryActivity; this stub builds that answer itself and starts the
            // activity at once.
            Intent answer = new Intent();
            answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_COMMAND, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_ERR_CODE, testAuthCode != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_CODE, testAuthCode);
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
            BaseResp resp;
            if (command == SendAuth.COMMAND_TYPE) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_CODE);
                authResp.state = intent.getStringExtra(EXTRA_STATE);
                resp = authResp;
            } else if (command == SendMessageToWX.COMMAND_TYPE) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
