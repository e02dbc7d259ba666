/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http;

import com.netease.urs.android.http.protocol.StatusLine;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/** A reply, read completely when it arrived. */
public class HttpResponse2 {

    private final StatusLine statusLine;
    private final Map<String, List<String>> headers;
    private byte[] body;

    HttpResponse2(StatusLine statusLine, Map<String, List<String>> headers, byte[] body) {
        this.statusLine = statusLine;
        this.headers = headers;
        this.body = body;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** The body as text; null after release. */
    public String asString(String charset) throws UnsupportedEncodingException {
        return body == null ? null : new String(body, charset);
    }

    public void release() {
        body = null;
    }
}
