/*
 * Exchanges an account for a username and token through the endpoint built by
 * NEProtocol.exAlipayMobTokenUrl, then stores both in NEConfig. run sends a GET and reads a JSON
 * envelope of retCode, retDesc and result. On retCode 200 it decrypts result with NEConfig's key
 * and reads username and token from the plaintext JSON. Success reports 113 with mode as the
 * detail value, and other codes report 413 with the server's retCode and retDesc. ApiException and
 * JSONException report 502, other exceptions report 413, and finally flushes the log.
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

class ExAlipayMobTokenTask implements Runnable {
    final LoginManager owner;
    final String account;
    final LogBuilder log;
    final int requestId;
    final int mode;

    ExAlipayMobTokenTask(LoginManager lm, String account, LogBuilder log, int reqId, int mode) {
        this.owner = lm;
        this.account = account;
        this.log = log;
        this.requestId = reqId;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The URL takes the id and key that the init tasks store through NEConfig.setId and
        // setKey, together with the account.
        String reqUrl = NEProtocol.exAlipayMobTokenUrl(owner.context, NEConfig.getId(), NEConfig.getKey(), account);

        // An empty URL reports 413 before any request is made.
        if (TextUtils.isEmpty(reqUrl)) {
            log.addAndEnd("URL EMPTY");
            owner.notifyCallback(requestId, 413, -1, "req url empty");
            return;
        }

        try {
            String result = HttpUtil.get(reqUrl);

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // optInt and optString return 0 and "" for missing fields instead of throwing, so
                // an envelope without retCode falls into the default branch with code 0.
                int code = jsonObject.optInt("retCode");
                String msg = jsonObject.optString("retDesc");
                String data = jsonObject.optString("result");

                switch (code) {
                    case 200:
                        // do parsing...
                        String plainTxt = CryptoUtil.decrypt(data, NEConfig.getKey());
                        if(!TextUtils.isEmpty(plainTxt)) {
                            JSONObject json = new JSONObject(plainTxt);
                            // store result...
                            String username = json.optString("username");
                            String token = json.optString("token");

                            NEConfig.setUserName(username);
                            NEConfig.setToken(token);

                            // callback...
                            owner.notifyCallback(requestId, 113, mode, "exch succ");

                            log.add("RP OK")
                                    .end().release();
                        }else {
                            //payload is empty
                            log.addAndEnd("RP DECRYPT ERROR");
                            owner.notifyCallback(requestId, 413, -1, "data parsing error");
                        }
                        break;

                    // Any retCode other than 200 is passed through as the detail code, with
                    // retDesc as the message.
                    default:
                        log.addAndEnd("RPCE[%s]", code);
                        owner.notifyCallback(requestId, 413, code, msg);
                        break;
                }
            }else { // body empty...
                // An empty body dispatches state 502 rather than calling notifyCallback.
                log.addAndEnd("RP EMPTY");
                owner.dispatchState(requestId, 502);
            }
        } catch (ApiException e) {
            log.addAndEnd("RQEE[%s, %s]", e.getCode(), e.getMessage());
            owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
        } catch (JSONException e) {
            log.addAndEnd("JSON Exception[%s]", e.getMessage());
            owner.notifyCallback(requestId, 502, -1, "json exception");
        } catch (Exception e) {
            log.addAndEnd("EXE_EXCEPTION[%s]", e.getMessage());
            owner.notifyCallback(requestId, 413, -1, e.toString());
        } finally {
            Trace.p("requestExAlipayForMobToken", log);
            NELog.e("requestExAlipayForMobToken", log.toString());
        }
    }
}
