/*
 * Immutable pair set once in the constructor; the constructor checks neither value, so either may
 * be null or empty.
 */
package com.netease.loginapi.expose.vo;

/**
 * The number to text and the code to send to unlock an account.
 */
public class SmsUnlockCode {

    public final String unlockNumber;
    public final String unlockCode;

    public SmsUnlockCode(String unlockNumber, String unlockCode) {
        this.unlockNumber = unlockNumber;
        this.unlockCode = unlockCode;
    }
}
