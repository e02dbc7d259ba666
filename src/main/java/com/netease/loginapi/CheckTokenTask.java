/*
 * Verifies the stored login token with the server and reports the result to the owning
 * LoginManager. run builds the check URL, sends a GET, and reads the reply as newline-separated
 * lines whose first line is a numeric status. Status 201 marks the check passed and dispatches
 * state 107. Any other valid status clears the saved login data and reports 407, using the second
 * line as the message. Earlier failures report 502 or 407, and the finally block writes the
 * accumulated log to Trace and NELog on every path.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.LogBuilder;
import com.netease.loginapi.util.StringUtil;
import com.netease.loginapi.util.Trace;

class CheckTokenTask implements Runnable {
    final LoginManager owner;
    final LogBuilder log;
    final int requestId;

    CheckTokenTask(LoginManager owner, LogBuilder log, int requestId) {
        this.owner = owner;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            String reqUrl = NEProtocol.checkTokenUrl(owner.context);

            // An empty URL ends the task before any network call, reported as 407 with detail -1.
            if (TextUtils.isEmpty(reqUrl)) {
                log.add("URL EMPTY").end();
                owner.notifyCallback(requestId, 407, -1, "request url is empty");
                return;
            }

            Trace.p(getClass(), "CheckToken");
            String response;

            try {
                long t = System.currentTimeMillis();
                // An ApiException here is caught by the inner handler and reported as 502 with the
                // exception's own code, while other exceptions reach the outer handler and report
                // 407.
                response = HttpUtil.get(reqUrl);
                if (TextUtils.isEmpty(response)) {
                    log.add("RP EMPTY").end();
                    owner.notifyCallback(requestId, 502, -1, "result empty");
                    return;
                }
                // RPCT records the round-trip time in milliseconds and is only logged when the
                // body is non-empty.
                log.add("RPCT %s", System.currentTimeMillis() - t);
            } catch (ApiException e) {
                log.add("RQEE %s, %s", e.getCode(), e.getMessage()).end();
                owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
                return;
            }

            Trace.p(getClass(), "Check token:%s", response);
            // The body is known to be non-empty, but String.split drops trailing empty strings, so
            // a body of only newlines such as "\n\n" gives an empty array and takes the path at
            // the end.
            String[] array = response.split("\n");
            if (array.length > 0) {
                if (!owner.isValidResponse(array[0])) {
                    log.add("RP CODE INVALID[%s]", array[0]).end();
                    owner.notifyCallback(requestId, 502, -1, "invalid data...");
                    return;
                }
                int code = StringUtil.toInt(array[0]);
                // On success the log is released and state 107 is dispatched instead of a
                // callback.
                if (code == 201) {
                    LoginManager.onCheckPassed();

                    log.add("RP OK").end().release();
                    owner.dispatchState(requestId, 107);
                    return;
                }
                log.add("RPCE[%s]", code).end();

                // if token is expired, clear old data...
                NEConfig.clearLoginData();

                // A reply without a second line is reported with an empty message.
                owner.notifyCallback(requestId, 407, code, array.length > 1 ? array[1] : "");
                return;
            }
            // Reached only for a newline-only body, which dispatches state 502 rather than calling
            // notifyCallback.
            log.add("RP EMPTY").end();
            owner.dispatchState(requestId, 502);
            return;
        } catch (Exception e) {
            // Catch-all for anything thrown outside the inner try, including URL building,
            // reported as 407 with the exception text.
            log.add("EXE_EXCEPTION[%s]", e.toString());
            owner.notifyCallback(requestId, 407, -1, e.toString());
            return;
        } finally {
            Trace.p("requestCheckToken", log);
            NELog.e("requestCheckToken", log.toString());
        }
    }

}
