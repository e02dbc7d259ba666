/*
 * Immutable values set in the constructor; bizStatusCode stays a string, so callers compare or
 * parse it themselves, while the headers come from ResponseResult.
 */
package com.netease.loginapi.library;

/**
 * A plain-text reply: status code, business code line and the last (payload) line.
 */
public class FlatTextResult extends ResponseResult {

    public final int statusCode;
    public final String bizStatusCode;
    public final String extra;

    public FlatTextResult(int statusCode, String bizStatusCode, String extra) {
        this.statusCode = statusCode;
        this.bizStatusCode = bizStatusCode;
        this.extra = extra;
    }
}
