/*
 * Handles messages on the main looper, so a JsMessage posted from any thread reaches
 * ShareLoginWebView.handleJsMessage on the UI thread. Only messages whose what is
 * JsBridge.MessageCode.WHAT_DISPATCH are handled, with obj cast to JsMessage; every other message
 * is ignored.
 */
package com.netease.loginapi.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.loginapi.jsbridge.JsBridge;
import com.netease.loginapi.jsbridge.JsMessage;

/**
 * Passes the page's bridge calls to the web view on the main thread.
 */
class WebViewHandler extends Handler {

    final ShareLoginWebView webView;

    WebViewHandler(ShareLoginWebView webView) {
        super(Looper.getMainLooper());
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == JsBridge.MessageCode.WHAT_DISPATCH) {
            webView.handleJsMessage((JsMessage) msg.obj);
        }
    }
}
