/*
 * Performs one synchronous GET and returns the body as UTF-8 text. It returns null on a non-200
 * status or on any exception, and logs the cause through OauthLog. It blocks the calling thread
 * for up to the connect and read timeouts.
 */
package com.netease.oauth.http;

import com.netease.oauth.OauthLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of the WeChat token service.
 */
public class WechatTokenClient {

    /** The reply body on HTTP 200, otherwise null. */
    public static String request(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Allows 20 s to connect and 60 s per read; a timeout throws and ends in the catch,
            // which returns null.
            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(60 * 1000);
            con.setUseCaches(false);
            // getResponseCode sends the request and waits for the status line; any status other
            // than 200 is logged and gives null.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                OauthLog.e("WechatTokenClient", "status " + con.getResponseCode());
                return null;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            OauthLog.e("WechatTokenClient", OauthLog.format(e));
            return null;
        } finally {
            // disconnect runs in finally, so the connection is released on every path, including
            // the early non-200 return.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
