/*
 * WebChromeClient that ties a ShareLoginWebView's page to its JsBridge. When loading reaches 100
 * it injects the bridge, and a JavaScript prompt() whose text the bridge handles is consumed
 * instead of shown.
 */
package com.netease.loginapi.ui;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.loginapi.NELog;

class ShareLoginChromeClient extends WebChromeClient {

    final ShareLoginWebView webView;

    ShareLoginChromeClient(ShareLoginWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // jsBridge stays null until ShareLoginWebView.setupWebView has run, so nothing is injected
        // before init.
        if (newProgress == 100 && webView.jsBridge != null) {
            webView.jsBridge.inject(webView.getContext().getApplicationContext());
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        NELog.e("jsbridge", consoleMessage.message());
        NELog.e("jsbridge", "linenubmer  is :\t" + consoleMessage.lineNumber());
        // Returning false also leaves the message to the WebView's default console handling.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean consumed;
        if (webView.jsBridge != null && webView.jsBridge.handleUrl(message)) {
            // Confirming the result and returning true marks the prompt as handled, so no dialog
            // is shown; any other prompt gets the default handling.
            result.confirm();
            consumed = true;
        } else {
            consumed = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return consumed;
    }
}
