package com.netease.dada.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.config.UrlConfig;

/**
 * "与哒哒君成为好友" from the settings list: shows the web page that tells how to add 哒哒君 as a
 * friend. Started with no extras.
 */
public class ContactDadaActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setImgActionBar("与哒哒君成为好友", R.drawable.icon_back, -1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlConfig.baseUrlAlt + "/pages/contact.html");
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
