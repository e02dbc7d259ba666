/*
 * Answers the page's getToken bridge call with the user token from AppUtils, but only after the
 * origin check below passes.
 */
package com.netease.dada.article;

import android.net.Uri;
import android.webkit.WebView;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.R;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

/**
 * Gives the user token only to a page on pageBaseUrl's origin. Any other page gets an empty string.
 */
class GetTokenHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    GetTokenHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        LogUtils.logDebugTag("ArticleDetailActivity", "request");
        if (!isArticleOrigin()) {
            callback.callback("");
            return;
        }
        callback.callback(AppUtils.getTokenString());
    }

    /**
     * Reads the current URL from the activity's WebView by its id. Before any page has loaded, the
     * URL is null and the check fails. Scheme and host are compared without case, and ports
     * exactly. Uri.getPort returns -1 when no port is written, so a page URL with an explicit port
     * matches only a base URL that writes the same port.
     */
    private boolean isArticleOrigin() {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        if (webView == null || webView.getUrl() == null) {
            return false;
        }
        Uri page = Uri.parse(webView.getUrl());
        Uri base = Uri.parse(UrlConfig.pageBaseUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }
}
