/*
 * Gives the shared web page screen the phone-registration title and a registration-site URL built
 * by the login library's URL provider.
 */
package com.netease.dada.webview;

import com.netease.loginapi.http.impl.DefaultUrlProvider;

/**
 * "手机号注册" from the login screen: the URS web page that registers an account with a phone number. Started with no extras.
 */
public class RegistPhoneActivity extends WebPageActivity {

    @Override
    String pageTitle() {
        return "手机号注册";
    }

    @Override
    String pageUrl() {
        return new DefaultUrlProvider().buildRegUrl("/reg/mobile");
    }
}
