/*
 * Gives the shared web page screen the password-reset title and a registration-site URL built by
 * the login library's URL provider.
 */
package com.netease.dada.webview;

import com.netease.loginapi.http.impl.DefaultUrlProvider;

/**
 * "忘记密码" from the login screen: the URS web page that resets an account's password. Started with no extras.
 */
public class ForgetPasswordActivity extends WebPageActivity {

    @Override
    String pageTitle() {
        return "忘记密码";
    }

    @Override
    String pageUrl() {
        return new DefaultUrlProvider().buildRegUrl("/reg/forgetPassword");
    }
}
