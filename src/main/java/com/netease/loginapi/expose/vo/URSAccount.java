/*
 * No setter or constructor takes the values, so a new instance returns null from all three
 * getters.
 */
package com.netease.loginapi.expose.vo;

/**
 * A signed-in URS account.
 */
public class URSAccount {

    private String mobileAccount;
    private String token;
    private String majorAccount;

    public String getMobileAccount() {
        return mobileAccount;
    }

    public String getToken() {
        return token;
    }

    public String getMajorAccount() {
        return majorAccount;
    }
}
