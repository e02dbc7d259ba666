/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http;

import com.netease.urs.android.http.protocol.StatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends requests over HttpURLConnection. */
public class HttpClient {

    private final Config config = new Config();
    private final List<HttpInterceptor> interceptors = new CopyOnWriteArrayList<HttpInterceptor>();

    public HttpClient() {
    }

    /** Per-request options; this client has none to set, so it is returned as is. */
    public HttpClient withOptions(Object options) {
        return this;
    }

    public Config getConfig() {
        return config;
    }

    public void addInterceptor(HttpInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public HttpResponse2 execute(HttpRequest request) throws IOException {
        for (HttpInterceptor interceptor : interceptors) {
            interceptor.intercept(request);
        }
        HttpURLConnection con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            con.setConnectTimeout(config.connectTimeout);
            con.setReadTimeout(config.readTimeout);
            con.setUseCaches(false);
            con.setRequestMethod(request.getMethod().name());
            HttpEntity entity = request.getEntity();
            if (entity != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", entity.getContentType());
                OutputStream out = con.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int status = con.getResponseCode();
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                in.close();
            }
            return new HttpResponse2(new StatusLine(status, con.getResponseMessage()), con.getHeaderFields(), body.toByteArray());
        } finally {
            con.disconnect();
        }
    }

    public static class Config {
        int connectTimeout = 20 * 1000;
        int readTimeout = 60 * 1000;

        public String getCharset() {
            return "UTF-8";
        }
    }
}
