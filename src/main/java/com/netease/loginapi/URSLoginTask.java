package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.LogBuilder;
import com.netease.loginapi.util.StringUtil;
import com.netease.loginapi.util.Trace;

import java.util.HashMap;

class URSLoginTask implements Runnable {
    final LoginManager owner;
    final LoginOptions options;
    final String account;
    final String credential;
    final LogBuilder log;
    final int requestId;

    URSLoginTask(LoginManager owner, LoginOptions options, String account, String credential, LogBuilder log, int requestId) {
        this.owner = owner;
        this.options = options;
        this.account = account;
        this.credential = credential;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        boolean isEncryptedPwd = options.encryptPassword;

        try {
            String reqUrl = NEProtocol.loginUrl(owner.context, account, credential, isEncryptedPwd);
            // Only the account and the encryption flag are logged; the credential is not.
            log.add("RQ %s, %s", account, isEncryptedPwd);

            if (reqUrl == null) {
                // request url is null...
                log.add("URL EMPTY").end();
                // A null URL is reported as 406 with no request made.
                owner.notifyCallback(requestId, 406, -1, "request url is null");
                return;
            }

            String response = null;
            try {
                long t = System.currentTimeMillis();
                response = HttpUtil.post(reqUrl);

                // An empty body is reported as 502 before any splitting.
                if (TextUtils.isEmpty(response)) {
                    log.add("RP EMPTY").end();
                    owner.notifyCallback(requestId, 502, -1, "result empty");
                    return;
                }
            }
            catch (ApiException e) {
                // An ApiException is reported as 502 with its own code, and this log entry is not
                // ended.
                log.add("RQEE %s", e.getCode());
                owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
                return;
            }

            // String.split drops trailing empty strings, so a body of only newlines gives an empty
            // array and dispatches state 502 below.
            String[] array = response.split("\n");
            if (array.length > 0) {
                if (!owner.isValidResponse(array[0])) {
                    log.add("RPCE %s", array[0]).end();
                    // A status line that fails isValidResponse is reported as 502 with detail -1.
                    owner.notifyCallback(requestId, 502, -1, "invalid data...");
                    return;
                }

                int code = StringUtil.toInt(array[0]);
                if (code == 201) {
                    // parse UID & accessToken
                    HashMap<String, String> map = StringUtil.toMap(
                        /* data */StringUtil.getAESDencryptString(owner.context, array[3].substring(7)), "&");
                    String uid = map.get("username");
                    String accessToken = map.get("token");

                    NEConfig.setUserName(uid);
                    NEConfig.setToken(accessToken);
                    // The pass flag is set only after username and token have been stored.
                    NEConfig.setFlagPass("1");

                    log.add("RP OK").end().release();

                    owner.dispatchState(requestId, 106);
                    return;
                }
                log.add("RPCE %s", code).end();
                // Other codes use line 1 as the message, empty for a one-line reply.
                owner.notifyCallback(requestId, 406, code, array.length > 1 ? array[1] : "");
                return;
            }
            log.add("RP EMPTY").end();
            owner.dispatchState(requestId, 502);
            return;
        }
        catch (Exception e) {
            log.add("EXE_EXCEPTION[%s]", e.toString()).end();
            // Any other exception, including a parse failure after 201, is reported as 406 with
            // the exception text.
            owner.notifyCallback(requestId, 406, -1, e.toString());
            return;
        } finally {
            Trace.p(this.getClass(), log.toString());
            NELog.e("requestURSLogin", log.toString());
        }
    }
}
