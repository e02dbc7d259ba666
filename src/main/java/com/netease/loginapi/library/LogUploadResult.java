/*
 * code has no setter and reads 0 on a new instance.
 */
package com.netease.loginapi.library;

/**
 * Reply of a log upload.
 */
public class LogUploadResult extends ResponseResult {

    private int code;

    public int getCode() {
        return code;
    }
}
