/*
 * Same code and message as ApiException; the separate type lets a catch block single out replies
 * whose code is not accepted.
 */
package com.netease.loginapi.http;

/**
 * The server answered with a code the request does not accept.
 */
public class HttpStatusException extends ApiException {

    public HttpStatusException(int code, String msg) {
        super(code, msg);
    }
}
