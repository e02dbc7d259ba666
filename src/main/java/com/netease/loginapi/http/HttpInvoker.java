/*
 * Interface of the SDK's HTTP layer. Requests by parameter list, by entity or by prepared
 * RequestOption return the raw reply, while execute with method, URL and params returns a parsed
 * result. request and invoke are default methods that only forward to that execute, so an
 * implementation overrides execute to change all three.
 */
package com.netease.loginapi.http;

import com.netease.urs.android.http.HttpClient;
import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.HttpInterceptor;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.HttpResponse2;
import com.netease.urs.android.http.RequestOption;

import java.util.List;

/**
 * Sends SDK requests and parses their replies.
 */
public interface HttpInvoker {

    HttpResponse2 requestWithParams(String url, List params) throws ApiException;

    HttpResponse2 requestWithEntity(String url, HttpEntity entity) throws ApiException;

    HttpResponse2 execute(RequestOption request) throws ApiException;

    Object execute(HttpMethod method, String url, Object params) throws ApiException;

    HttpClient getClient();

    void addInterceptor(HttpInterceptor interceptor);

    default Object request(HttpMethod method, String url, Object params) throws ApiException {
        return execute(method, url, params);
    }

    default Object invoke(HttpMethod method, String url, Object params) throws ApiException {
        return execute(method, url, params);
    }
}
