/*
 * Exchanges an account for a username and token by POSTing to the URL built by
 * NEProtocol.exchangeTokenUrl. The reply is a JSON object whose integer result field is the
 * status. On 201 its msg field holds ciphertext, which is decrypted with NEConfig's key into JSON
 * carrying username and token. These are stored in NEConfig and state 110 is dispatched. Other
 * statuses report 410 with msg, transport and JSON errors report 502, and other exceptions report
 * 410.
 */
package com.netease.loginapi;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.loginapi.util.LogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class ExchangeTokenTask implements Runnable {
    final LoginManager owner;
    final String account;
    final LogBuilder log;
    final int requestId;

    ExchangeTokenTask(LoginManager owner, String account, LogBuilder log, int requestId) {
        this.owner = owner;
        this.account = account;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            String requestUrl = NEProtocol.exchangeTokenUrl(owner.context, account);
            // Only a null URL is rejected here, reported as 410.
            if (requestUrl == null) {
                log.add("URL EMPTY").end();
                owner.notifyCallback(requestId, 410, -1, "request url is null");
                return;
            }

            String response = null;
            try {
                // The inner catch sends ApiException to 502 with its own code, before any parsing
                // happens.
                response = HttpUtil.post(requestUrl);
            } catch (ApiException e) {
                log.add("RQEE %s", e.getMessage()).end();
                owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
                return;
            }

            // A body that is not a JSON object, or that lacks result or msg, throws JSONException
            // and is reported as 502.
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("result");
            String msg = json.getString("msg");
            // On 201, msg is not a message but the encrypted payload.
            if (resultCode == 201) {
                // do parsing...
                String data = msg;
                String descrypted = CryptoUtil.decrypt(data, NEConfig.getKey());

                JSONObject jsonObject = new JSONObject(descrypted);
                // Both are read before either is stored, so a missing one changes neither.
                String username = jsonObject.getString("username");
                String token = jsonObject.getString("token");
                NEConfig.setUserName(username);
                NEConfig.setToken(token);

                // the token stays out of the log
                log.add("RPOK[%s]", jsonObject.getString("username")).end().release();
                owner.dispatchState(requestId, 110);
                return;
            }
            log.add("RPCE %s", resultCode).end();
            // Non-201 statuses pass the server's result as the detail code and msg as the message.
            owner.notifyCallback(requestId, 410, resultCode, msg);
        } catch (JSONException e) {
            log.add("JSON Exception[%s]", e.getMessage()).end();
            owner.notifyCallback(requestId, 502, -1, e.toString());
        } catch (Exception e) {
            log.add("EXE_EE[%s]", e.getMessage()).end();
            // Any other exception, such as a decrypt failure that throws, is reported as 410.
            owner.notifyCallback(requestId, 410, -1, e.toString());
        } finally {
            NELog.e("requestExchangeToken", log.toString());
        }
    }
}
