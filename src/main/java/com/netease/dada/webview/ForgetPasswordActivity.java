package com.netease.dada.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.loginapi.http.impl.DefaultUrlProvider;

/**
 * "忘记密码" from the login screen: the URS web page that resets an account's password. Started with no extras.
 */
public class ForgetPasswordActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setImgActionBar("忘记密码", R.drawable.icon_back, -1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new DefaultUrlProvider().buildRegUrl("/reg/forgetPassword"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
