package com.netease.loginapi;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpUtil;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.LogBuilder;
import com.netease.loginapi.util.StringUtil;
import com.netease.loginapi.util.Trace;

import java.util.HashMap;

class InitMobAppOldTask implements Runnable {
    final LoginManager owner;
    final LogBuilder log;
    final int requestId;

    InitMobAppOldTask(LoginManager owner, LogBuilder log, int requestId) {
        this.owner = owner;
        this.log = log;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            String reqUrl = NEProtocol.initOldUrl(owner.context);

            // Only a null URL is checked, and it is reported as 401 before any request.
            if (reqUrl == null) {
                // request url is null...
                log.add("URL EMPTY").end();
                owner.notifyCallback(requestId, 401, -1, "request url is null");
                return;
            }

            log.add("RQ");
            String response = null;
            try {
                long t = System.currentTimeMillis();
                response = HttpUtil.get(reqUrl);
            } catch (ApiException e) {
                log.add("RQEE %s", Trace.simpleStackTrace(e)).end();
                // Unlike the other tasks, the message here is e.toString() rather than the
                // exception's description.
                owner.notifyCallback(requestId, 502, e.getCode(), e.toString());
                return;
            }

            // the body carries the app key, so only its length is logged
            log.add("RP %s", response == null ? 0 : response.length());
            // A null body is logged with length 0 but then throws on split, and the outer handler
            // reports it as 401.
            String[] array = response.split("\n");
            if (array.length > 0) {
                int resultCode = StringUtil.toInt(array[0]);
                if (resultCode == 201) {
                    // parse id and key
                    HashMap<String, String> map = StringUtil.toMap(array[3], "&");
                    String id = map.get("id");
                    String key = map.get("key");

                    NEConfig.setId(id);
                    NEConfig.setKey(key);
                    // Old init is marked done only after both id and key have been stored.
                    NEConfig.oldInitDone();

                    owner.dispatchState(requestId, 101);
                    log.release();
                    return;
                }
            }
        }
        catch (Exception e) {
            Trace.pStack("requestInitMobAppOld", e);
            log.add("EXEE %s", Trace.simpleStackTrace(e)).end();
            owner.notifyCallback(requestId, 401, -1, e.toString());
            return;
        } finally {
            NELog.e("requestInitMobAppOld", log.toString());
            Trace.p("requestInitMobAppOld", log);
        }
        // Reached only when the try block completes without returning, that is on a non-201 status
        // or a newline-only body.
        owner.dispatchState(requestId, 502);
    }
}
