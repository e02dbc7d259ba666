/*
 * WebView that hosts a login page and talks to it through a JsBridge. init sets up JavaScript, the
 * bridge and both clients, stores the init data, login type and listener, then loads the login URL
 * for that type. Page calls arrive in handleJsMessage, which keeps the id of a selectTicket call
 * and hands the ticket to the listener. notifyLoginSuccess and notifyLoginFail later answer that
 * same id through the bridge. notifyDataReady passes initData to the page's dataready function,
 * and leaving the window clears the handler and unbinds the bridge.
 */
package com.netease.loginapi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.loginapi.NELog;
import com.netease.loginapi.jsbridge.JsBridge;
import com.netease.loginapi.jsbridge.JsBridgeInjector;
import com.netease.loginapi.jsbridge.JsMessage;
import com.netease.loginapi.protocol.NEProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLoginWebView extends WebView {
    private final static String LOG_TAG = "LoginWebView";

    /**
     * Package-private so ShareLoginChromeClient can reach it; null until init runs.
     */
    JsBridge jsBridge;

    private Handler handler = new WebViewHandler(this);
    private String initData;
    private int loginType;
    private ShareLoginListener listener;
    /**
     * Id of the bridge message to answer, set by the latest selectTicket call or by setMessageId
     * and read by both notify methods.
     */
    private int messageId;

    private WebChromeClient webChromeClient;

    public ShareLoginWebView(Context context) {
        this(context, null);
    }

    public ShareLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String initData, int loginType, ShareLoginListener listener) {
        // Setup runs before the URL is loaded, so the bridge and both clients are in place when
        // the page starts. Both notify methods need jsBridge, so init must come before them.
        setupWebView();
        this.initData = initData;
        this.loginType = loginType;
        this.listener = listener;
        loadLoginUrl();
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void notifyLoginSuccess() {
        JSONObject data = new JSONObject();
        try {
            data.put("code", 0);
            jsBridge.respond(data, messageId);
        } catch (JSONException e) {
            NELog.e(LOG_TAG, NELog.stackWriter(e));
        }
    }

    public void notifyLoginFail(int code, Object message) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            // A null message is left out, so the page then gets only the code.
            if (message != null) data.put("message", message.toString());
            jsBridge.respond(data, messageId);
        } catch (JSONException e) {
            NELog.e(LOG_TAG, NELog.stackWriter(e));
        }
    }

    final void handleJsMessage(JsMessage message) {
        String method = message.method;
        if (method.equals("selectTicket")) {
            String data = message.data;
            // Kept so the later success or fail response goes back to this call.
            messageId = message.id;
            NELog.d(LOG_TAG, data);

            try {
                JSONObject jsonObject = new JSONObject(data);
                String ticket = jsonObject.getString("ticket");
                NELog.d(LOG_TAG, "select ticket: " + ticket);
                // Data that is not JSON or has no ticket key throws JSONException, so the listener
                // is not called.
                listener.selectTicket(ticket);
            } catch (JSONException e) {
                NELog.e(LOG_TAG, NELog.stackWriter(e));
            }

        } else if (method.equals("close")) {
            listener.close();
        } else if (method.equals("closeWebView")) {
            listener.close();
        } else {
            NELog.d(LOG_TAG, "cannot find methiod: " + method);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        JsBridgeInjector.inject(this);

        this.jsBridge = JsBridge.create();
        this.jsBridge.bind(handler, this);

        webChromeClient = new ShareLoginChromeClient(this);
        setWebChromeClient(webChromeClient);

        setWebViewClient(new ShareLoginWebViewClient(this));
    }

    private void loadLoginUrl() {
        // Login types above 1 map to 2 and all others to 1; for example, type 3 gives 2 and type 0
        // gives 1.
        int ud = loginType > 1 ? 2 : 1;
        String url = NEProtocol.getLoginUrl(getContext(), ud);
        NELog.d(LOG_TAG, url);
        this.loadUrl(url);
    }

    final void notifyDataReady() {
        String dataLiteral = JSONObject.quote(String.valueOf(initData)).replace("%", "\\u0025");
        String invokeScript = "javascript:dataready(" + dataLiteral + ")";
        NELog.d(LOG_TAG, invokeScript);
        this.loadUrl(invokeScript);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Removing pending messages and dropping the handler keeps late messages from reaching
            // this view after it has left the window.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (jsBridge != null) {
            jsBridge.unbind();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Base callback with empty methods, so a caller overrides only the events it needs.
     */
    public static class ShareLoginListener {
        public void selectTicket(String ticket) {

        }

        public void close() {

        }

    }

}
