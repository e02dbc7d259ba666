/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http;

/** A GET request; the parameters are already in the URL's query. */
public class QueryRequest implements RequestOption {

    private final String url;

    public QueryRequest(String url) {
        this.url = url;
    }

    @Override
    public HttpRequest buildRequest() {
        return new HttpRequest(url, HttpMethod.GET);
    }

    @Override
    public int getType() {
        return TYPE_QUERY;
    }

    @Override
    public String toString() {
        return "GET " + url;
    }
}
