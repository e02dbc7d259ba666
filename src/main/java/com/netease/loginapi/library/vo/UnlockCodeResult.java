/*
 * Reply of the unlock code request: a status code plus the number and code to text; with no
 * setters, a new instance reads 0 and nulls.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.ResponseResult;

public class UnlockCodeResult extends ResponseResult {

    private int code;
    private String unlockNumber;
    private String unlockCode;

    public int getCode() {
        return code;
    }

    public String getUnlockNumber() {
        return unlockNumber;
    }

    public String getUnlockCode() {
        return unlockCode;
    }
}
