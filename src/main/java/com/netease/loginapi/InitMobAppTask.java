/*
 * Performs app initialisation with two layers of decryption and a signature check. run sends a GET
 * to NEProtocol.initUrl and parses a JSON reply. On result 201 it RSA-decrypts rk with the client
 * private key from NEConfig, uses the outcome as the key to decrypt msg, and reads id, key and
 * sign from the resulting JSON. id and key are stored, new init is marked done and state 101 is
 * dispatched only if sign verifies against id + key under the server public key. Other statuses
 * report 401 with msg, and transport and JSON errors report 502.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.loginapi.util.LogBuilder;
import com.netease.loginapi.util.RsaUtil;
import com.netease.loginapi.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

class InitMobAppTask implements Runnable {
    final LoginManager owner;
    final LogBuilder log;
    final int requestId;

    InitMobAppTask(LoginManager owner, LogBuilder log, int requestId) {
        this.owner = owner;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            String reqUrl = NEProtocol.initUrl(owner.context);
            // A null URL is reported as 401 with no request made.
            if (reqUrl == null) {
                // request url is null...
                log.add("URL EMPTY").end();
                owner.notifyCallback(requestId, 401, -1, "request url is null");
                return;
            }

            log.add("RQ");
            String response;
            try {
                long t = System.currentTimeMillis();
                response = HttpUtil.get(reqUrl);

                // The empty-body check sits inside the inner try, so it returns as 502 before JSON
                // parsing.
                if(TextUtils.isEmpty(response)) {
                    log.add("RP EMPTY").end();
                    owner.notifyCallback(requestId, 502, -1, "result empty");
                    return;
                }
            } catch (ApiException e) {
                log.add("RPEE:%s", Trace.simpleStackTrace(e)).end();
                owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
                return;
            }

            JSONObject json = new JSONObject(response);

            int resultCode = json.getInt("result");
            // msg is read with getString even for non-201 replies, so a reply without it throws
            // JSONException and is reported as 502.
            String msg = json.getString("msg");

            if (resultCode == 201) {
                log.add("RP OK");
                String data = msg;
                String rk = json.getString("rk");

                // the first step: descrpyt rk with URS private key...
                // the second step: descrpyt data with rk from the first step..
                String descryptData = CryptoUtil.decrypt(data, RsaUtil.decryptRsa(rk, NEConfig.getURSClientPrivateKey()));
                JSONObject jsonData = new JSONObject(descryptData);
                String id = jsonData.getString("id");
                String key = jsonData.getString("key");
                String sign = jsonData.getString("sign");

                // The signature covers the plain concatenation, so id "a1" and key "k9" are
                // verified as "a1k9"; because this check comes before storing, a mismatch leaves
                // NEConfig unchanged and dispatches state 401.
                if(!RsaUtil.verify(NEConfig.getURSServerPublicKey(), sign, id + key)) {
                    log.add("RP INVALID SIGN").end();
                    owner.dispatchState(requestId, 401);
                    return;
                }

                NEConfig.setId(id);
                NEConfig.setKey(key);
                NEConfig.newInitDone();

                owner.dispatchState(requestId, 101);

                // The log is ended and released only on the success path.
                log.end().release();
                return;
            }

            log.add("RPCE[%s]", resultCode).end();
            // Non-201 statuses pass the server's result as the detail code and msg as the message.
            owner.notifyCallback(requestId, 401, resultCode, msg);
        } catch (JSONException e) {
            log.add("RPEE INVLID JSON \n%s", Trace.simpleStackTrace(e));
            Trace.pStack("requestInitMobApp", e);
            owner.notifyCallback(requestId, 502, -1, e.toString());
        }
        catch (Exception e) {
            Trace.pStack("requestInitMobApp", e);
            // Generic exceptions add nothing to the log and are reported as 401.
            owner.notifyCallback(requestId, 401, -1, e.toString());
        } finally {
            Trace.p("requestInitMobApp", log);
            NELog.e("requestInitMobApp", log.toString());
        }
    }
}
