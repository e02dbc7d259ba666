/*
 * Fetches per-product login tickets for this device. run reads four device identifiers and
 * requires all of them to be non-empty. It joins them into a query-style string, encrypts that
 * with NEConfig's key and sends it to the tickets URL via HttpUtil.getWithMeta. A JSON reply with
 * result 201 carries an encrypted msg that decrypts into a JSON array of ticket objects, each
 * converted to an NEProductTicket, and the decrypted JSON text is delivered with code 109.
 * Identifier and URL problems and other statuses report 409, while transport and JSON errors
 * report 502.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.LogBuilder;
import com.netease.loginapi.util.Trace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetTicketsTask implements Runnable {
    final LoginManager owner;

    final LogBuilder log;
    final int requestId;

    GetTicketsTask(LoginManager owner, LogBuilder log, int requestId) {
        this.owner = owner;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            StringBuilder meta = new StringBuilder();

            // meta check is necessary...
            String imei = DeviceUtil.getImei(owner.context);
            String androidId = DeviceUtil.getAndroidId(owner.context);
            String macAddr = DeviceUtil.getMacAddressSafe(owner.context);
            String sysModel = DeviceUtil.getModel();

            // If any of the four identifiers is empty, the task reports 409 before a URL is built
            // or a request is made.
            if (TextUtils.isEmpty(imei)
                || TextUtils.isEmpty(androidId)
                || TextUtils.isEmpty(macAddr)
                || TextUtils.isEmpty(sysModel)) {

                log.add("Meta Invalid")
                        .end();
                owner.notifyCallback(requestId, 409, -1, "uniqueId is invalid");
                return;
            }

            String requestUrl = NEProtocol.getTicketsUrl(owner.context);
            log.add("RQ %s", requestUrl);

            // Only a null URL is rejected, reported as 409.
            if(requestUrl == null) {
                log.add("URL Invalid").end();
                owner.notifyCallback(requestId, 409, -1, "request url is null");
                return;
            }

            try {
                // Example: identifiers A, B, C and D give imei=A&androidid=B&macaddr=C&model=D,
                // which is encrypted as a whole before sending.
                meta.append("imei=").append(imei);
                meta.append("&androidid=").append(androidId);
                meta.append("&macaddr=").append(macAddr);
                meta.append("&model=").append(sysModel);

                long t = System.currentTimeMillis();

                // An ApiException from this call is caught below and reported as 502 with the
                // exception's code.
                String response = HttpUtil.getWithMeta(requestUrl, CryptoUtil.encrypt(meta.toString(), NEConfig.getKey()));

                // An empty body is reported as 502 before JSON parsing.
                if (TextUtils.isEmpty(response)) {
                    log.add("RP Empty").end();
                    owner.notifyCallback(requestId, 502, -1, "result empty");
                    return;
                }

                JSONObject json = new JSONObject(response);
                // A missing result field throws JSONException and leads to 502, while a missing
                // msg becomes "" through optString.
                int resultCode = json.getInt("result");
                String msg = json.optString("msg");
                if (resultCode == 201) {

                    // do parsing...
                    String data = msg;
                    // On 201, msg holds the ciphertext of the ticket array.
                    String ticketsJson = CryptoUtil.decrypt(data, NEConfig.getKey());

                    // When decryption yields null, the task fails with 409.
                    if (ticketsJson == null) {
                        // This log entry is not ended before the return.
                        log.add("RPE:%s", msg);
                        owner.notifyCallback(requestId, 409, -1, "decryption error");
                        return;
                    }

                    log.add("RP OK").release();
                    List<NEProductTicket> productList = new ArrayList<NEProductTicket>();

                    // parse ...
                    JSONArray jsonArray = new JSONArray(ticketsJson);
                    // the array carries tickets, so only its size is traced
                    Trace.p(this.getClass(), jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not a JSON object throws ClassCastException, which
                        // the generic handler reports as 409.
                        JSONObject ticketInfo = (JSONObject) jsonArray.get(i);

                        // Only logo is read with getString, so a ticket without logo throws
                        // JSONException (502), while missing other fields become "".
                        NEProductTicket product = new NEProductTicket(
                                ticketInfo.getString("logo"),
                                ticketInfo.optString("product"),
                                ticketInfo.optString("productName"),
                                ticketInfo.optString("scheme"),
                                ticketInfo.optString("ticket"),
                                ticketInfo.optString("uico"),
                                ticketInfo.optString("username")
                        );
                        productList.add(product);
                    }

                    // The callback carries detail 0 and the decrypted JSON text as its message.
                    owner.notifyCallback(requestId, 109, 0, ticketsJson);
                    return;
                }
                log.add("RPCE %s, p:%s", resultCode, meta.toString());
                // Other statuses pass the server's result as the detail code and msg as the
                // message.
                owner.notifyCallback(requestId, 409, resultCode, msg);
            }
            catch (ApiException e) {
                log.add("RQEE %s", e.getCode()).end();
                owner.notifyCallback(requestId, 502, e.getCode(), e.getDesc());
                return;
            }
        } catch (JSONException e) {
            Trace.pStack("requestGetTickets", e);
            log.add("JSON Exception[%s]", e.getMessage());
            owner.notifyCallback(requestId, 502, -1, e.toString());
        }
        catch (Exception e) {
            Trace.pStack("requestGetTickets", e);
            log.add("EXE_EE[%s]", e.getMessage());
            // Any other exception is reported as 409 with the exception text.
            owner.notifyCallback(requestId, 409 , -1, e.toString());
        } finally {
            // The finally block writes the same log to both Trace and NELog on every exit.
            Trace.p(LoginManager.class, log.toString());
            NELog.e("requestGetTickets", log.toString());
        }
    }
}
