/*
 * Describes a result with a numeric code and message, and a check() that may throw ApiException.
 */
package com.netease.loginapi.http;

public interface HttpResult {

    static int STATUS_OK = 1;

    int getCode();

    String getMessage();

    void check() throws ApiException;
}
