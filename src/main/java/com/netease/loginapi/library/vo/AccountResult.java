/*
 * Reply holding one URSAccount; there is no setter, so getAccount returns null on a new instance.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.library.ResponseResult;

public class AccountResult extends ResponseResult {

    private URSAccount account;

    public URSAccount getAccount() {
        return account;
    }
}
