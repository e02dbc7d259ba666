/*
 * Result hooks of a request: parsed data on success or an ApiException on failure, each with the
 * request type and id.
 */
package com.netease.loginapi.http;

public interface HttpCallback {

    void onSuccess(Object data, int type, Object requestId);

    void onFailure(ApiException e, int type, Object requestId);
}
