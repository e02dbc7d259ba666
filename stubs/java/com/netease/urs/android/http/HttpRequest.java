/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http;

/** A POST request with an optional body. */
public class HttpRequest implements RequestOption {

    private final String url;
    private final HttpMethod method;
    private HttpEntity entity;

    public HttpRequest(String url) {
        this(url, HttpMethod.POST);
    }

    HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public HttpRequest buildRequest() {
        return this;
    }

    @Override
    public int getType() {
        return TYPE_ENTITY;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
