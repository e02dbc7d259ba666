/*
 * Supplies the contact page's title and address to the shared web page screen, built on the
 * configured page base URL.
 */
package com.netease.dada.webview;

import com.netease.dada.config.UrlConfig;

/**
 * "与哒哒君成为好友" from the settings list: shows the web page that tells how to add 哒哒君 as a
 * friend. Started with no extras.
 */
public class ContactDadaActivity extends WebPageActivity {

    @Override
    String pageTitle() {
        return "与哒哒君成为好友";
    }

    @Override
    String pageUrl() {
        return UrlConfig.pageBaseUrl + "/pages/contact.html";
    }
}
