/*
 * Exchanges an account and credential, under a given mode, for a username and token, and stores
 * both in NEConfig. run sends a GET to the URL built by NEProtocol.exchangeMobTokenUrl and parses
 * a JSON envelope with strict getters. On retCode 200 it decrypts result with NEConfig's key and
 * reads username and token from the plaintext. Success reports 113 with mode as the detail value,
 * and other codes report 413 with retCode and retDesc. Empty bodies, ApiException and
 * JSONException report 502, other exceptions report 413, and finally writes the log to Trace and
 * NELog.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.loginapi.util.LogBuilder;
import com.netease.loginapi.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

class ExchangeMobTokenTask implements Runnable {
    final LoginManager owner;
    final int mode;
    final String account;
    final String credential;
    final LogBuilder log;
    final int requestId;

    ExchangeMobTokenTask(LoginManager owner, int mode, String account, String credential, LogBuilder log, int requestId) {
        this.owner = owner;
        this.mode = mode;
        this.account = account;
        this.credential = credential;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // mode, account and credential all go into the URL, and an empty URL is reported as 413
        // with no request made.
        String reqUrl = NEProtocol.exchangeMobTokenUrl(mode, account, credential, owner.context);

        if (TextUtils.isEmpty(reqUrl)) {
            log
                    .add("URL EMPTY")
                    .end();
            owner.notifyCallback(requestId, 413, -1, "request url empty");
            return;
        }

        try {
            long t = System.currentTimeMillis();
            String result = HttpUtil.get(reqUrl);
            // The elapsed time is logged before the body is checked, so it is recorded even for an
            // empty reply.
            log
                    .add("RQCT[%s]", System.currentTimeMillis() - t)
            ;

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // getInt and getString throw JSONException on a missing field, so an envelope
                // without retCode or retDesc reaches the 502 JSON handler instead of the default
                // branch.
                int code = jsonObject.getInt("retCode");
                String msg = jsonObject.getString("retDesc");

                switch (code) {
                    case 200:
                        // do parsing...
                        String data = jsonObject.getString("result");
                        String plainTxt = CryptoUtil.decrypt(data, NEConfig.getKey());
                        if(!TextUtils.isEmpty(plainTxt)) {
                            JSONObject json = new JSONObject(plainTxt);
                            // store result...
                            String username = json.getString("username");
                            String token = json.getString("token");

                            NEConfig.setUserName(username);
                            NEConfig.setToken(token);

                            // callback...
                            owner.notifyCallback(requestId, 113, mode, "exchange suc");

                            log
                                    .add("RP OK")
                                    .end()
                                    .release();
                        }else {  // no plainTxt, decryption failed
                            log
                                    .add("RP DECRYPT FAIL")
                                    .end();
                            owner.notifyCallback(requestId, 413, -1, "decryption error");
                        }
                        break;

                    default:
                        // For other codes the server's retCode becomes the detail value and
                        // retDesc the message.
                        log
                                .add("RPCE[%s]", code);
                        owner.notifyCallback(requestId, 413, code, msg);
                        break;
                }
            }else { // body empty...
                log
                        .add("RP_EMPTY")
                        .end();
                // An empty body is reported as 502 with detail -1.
                owner.notifyCallback(requestId, 502, -1, "result empty");
            }
        } catch (ApiException e) {
            log
                    .add("RQEE[%s, %s]", e.getCode(), e.getMessage())
                    .end();
            owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
        } catch (JSONException e) {
            log
                    .add("RPDE[%s]", e.toString())
                    .end();
            // The JSONException text becomes the message, with detail -1.
            owner.notifyCallback(requestId, 502, -1, e.toString());
        } catch (Exception e) {
            log
                    .add("EXE_EXCEPTION[%s]", e.toString())
                    .end();
            // Any other exception, including a failed decrypt that throws, is reported as 413.
            owner.notifyCallback(requestId, 413, -1, e.toString());
        } finally {
            Trace.p("requestExchangeMobToken", log);
            NELog.e("requestExchangeMobToken", log.toString());
        }
    }
}
