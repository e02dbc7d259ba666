/*
 * Fields are public and mutable; getLogSize is the only accessor, and toString prints all three
 * values for logging.
 */
package com.netease.loginapi.library.vo;

/**
 * Log settings handed out by the server: level, upload over https, file size in KB.
 */
public class LocalConfig {

    public int logLevel;
    public boolean https;
    public float logSize;

    public float getLogSize() {
        return logSize;
    }

    @Override
    public String toString() {
        return "LocalConfig[logLevel=" + logLevel + ", https=" + https + ", logSize=" + logSize + "]";
    }
}
