/*
 * Implements the HTTP library's HttpLogger by passing each message to Trace.p under this class's
 * tag, so lines appear only while SDK debugging is on.
 */
package com.netease.loginapi.util;

import com.netease.urs.android.http.HttpLogger;

/**
 * Passes the HTTP library's log lines to the SDK trace.
 */
public class Logger implements HttpLogger {

    public Logger() {
    }

    @Override
    public void log(String message) {
        Trace.p(Logger.class, message);
    }
}
