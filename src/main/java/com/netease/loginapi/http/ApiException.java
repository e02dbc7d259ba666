/*
 * Carries every SDK failure as one checked type. wrap passes an existing ApiException through
 * unchanged and maps any other exception to a code by its class, falling back to 1000, with the
 * exception's toString as the description. setExtra returns this so it can be chained right after
 * the constructor.
 */
package com.netease.loginapi.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * A failed SDK request: a code (HTTP status or SDK error code such as 1010 timeout, 1011
 * connection refused, 1020 bad status) and a description.
 */
public class ApiException extends Exception {

    private final int code;
    /**
     * Neither final nor set in the constructor, so it can be attached after creation; only
     * getStatus reads it.
     */
    private Object extra;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return getMessage();
    }

    /** Code 417: the server no longer accepts the stored login. */
    public boolean shouldClearLoginData() {
        return code == 417;
    }

    public ApiException setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    /** The HTTP status attached as extra, or -1. */
    public int getStatus() {
        // Any extra that is not an Integer gives -1: after setExtra("404"), getStatus returns -1.
        return extra instanceof Integer ? ((Integer) extra).intValue() : -1;
    }

    public static void rethrow(Exception e) throws ApiException {
        // Always throws, so code after a call to rethrow is never reached, though the compiler
        // cannot see that.
        throw wrap(e);
    }

    public static ApiException wrap(Exception e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(1010, e.toString());
        }
        if (e instanceof ConnectException) {
            return new ApiException(1011, e.toString());
        }
        // The fallback for anything not matched above; toString keeps the original class name in
        // the description.
        return new ApiException(1000, e.toString());
    }
}
