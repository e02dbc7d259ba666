/*
 * Turns an HttpResponse2 into a result object; parse also receives the request's RequestBuilder,
 * and CHARSET holds "utf-8".
 */
package com.netease.loginapi.http;

import com.netease.urs.android.http.HttpResponse2;

/**
 * response parser
 */
public interface ResponseParser {

    String CHARSET = "utf-8";

    Object parseResponse(HttpResponse2 response) throws HttpStatusException;

    Object parse(HttpManager.RequestBuilder config, HttpResponse2 response) throws ApiException;
}
