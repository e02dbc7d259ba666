/*
 * Two-way message channel between a WebView page and native code, using a JSON-RPC 2.0 style
 * envelope. The page sends calls as URLs with a dispatch prefix. handleUrl recognises these URLs,
 * decodes the rest into JSON and posts a JsMessage to the bound Handler. respond, triggerEvent and
 * inject push JavaScript back by loading javascript: URLs. Handler and WebView are null until bind
 * and again after unbind; while they are null, messages and scripts are dropped.
 */
package com.netease.loginapi.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.loginapi.NELog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 桥
 * </p>
 */

public class JsBridge {

    private static final String TAG = JsBridge.class.getSimpleName();

    /**
     * Asset path of the script that inject runs in the page.
     */
    private static final String SCRIPT_PATH = "jsbridge/jsbridge.js";

    /** 消息投递协议块 */
    private static final String DISPATCH_PREFIX = "yixinjsbridge://dispatch/";

    /** 处理核心消息 */
    private Handler handler;

    private WebView webView;

    /**
     * Script text read from assets once and reused by later inject calls.
     */
    private String cachedScript;

    /**
     * 创建实例 
     */
    private JsBridge() {

    }

    /**
     * 实例化
     */
    public static JsBridge create() {
        return new JsBridge();
    }

    public void bind(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    public void unbind() {
        this.handler = null;
        this.webView = null;
    }

    /**
     * 消息判断并分发,非此bridge的消息体直接略过
     */
    public boolean handleUrl(String messageUrl) {
        // Returns true only for URLs with the dispatch prefix, so the caller can stop other
        // handling of them. Empty and other URLs return false.
        boolean handled = false;
        if (TextUtils.isEmpty(messageUrl)) {
        } else {
            handled = messageUrl.startsWith(DISPATCH_PREFIX);
            if (handled) {
                dispatchCall(messageUrl);
            }
        }
        return handled;
    }

    private void dispatchCall(String messageUrl) {
        int startIndex = DISPATCH_PREFIX.length();
        String remains = messageUrl.substring(startIndex);
        // The part after the prefix is decoded by JsDecoder into the JSON text.
        String messageJson = new String(JsDecoder.decode(remains));
        String method;
        String params;
        JSONObject json = null;
        try {
            json = new JSONObject(messageJson);
            // method, params and jsonrpc are required. A missing field throws JSONException, which
            // is logged, and the finish call below is then skipped.
            method = json.getString("method");
            params = json.getString("params");
            String jsonRpc = json.getString("jsonrpc");
            // Only version 2.0 messages reach the handler; a missing id is passed as -1.
            if ("2.0".equals(jsonRpc)) {
                postMessage(json.optInt("id", -1), method, params);
            }
            // invokeFinish runs after each parsed message, whether or not it was dispatched.
            runScript("window.jsonRPC.invokeFinish()");
        } catch (JSONException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
    }

    private void postMessage(int requestCode, String type, String data) {
        // The message is built even when no handler is bound, and it is then not sent.
        Message message = Message.obtain();
        message.what = MessageCode.WHAT_DISPATCH;
        message.obj = new JsMessage(requestCode, type, data);
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * 响应Js
     * @param result 响应值JSON
     * @param requestCode 请求码
     */
    public void respond(JSONObject result, int requestCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("jsonrpc", "2.0");
            obj.put("id", requestCode);
            // result is stored as its JSON string rather than as a nested object. The id echoes
            // the requestCode taken from the incoming message.
            obj.put("result", result.toString());
            String callbackCode = "window.jsonRPC.onMessage(" + obj.toString() + ")";
            runScript(callbackCode);
        } catch (JSONException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
    }

    /**
     * jsBridge注入
     */
    public void inject(Context context) {
        // An empty cache triggers a read from assets. readScript returns an empty string on
        // failure, so a failed read is tried again on the next inject.
        if (TextUtils.isEmpty(cachedScript)) {
            cachedScript = readScript(context);
        }
        runScript(cachedScript);
        // ready is signalled only after the bridge script has been run.
        runScript("window.jsonRPC.ready();");
        onInjected();
    }

    private void onInjected() {
    }

    public void triggerEvent(String eventName, JSONObject params) {
        // The event name is quoted as a JSON string literal and params is inserted as a JSON
        // object literal, e.g. Trigger("login",{"a":1}).
        String code = "window.jsonRPC.nativeEvent.Trigger(" + JSONObject.quote(eventName) + "," + params.toString() + ")";
        runScript(code);
    }

    public void triggerSimpleEvent(String eventName) {
        String code = "window.jsonRPC.nativeEvent.Trigger2(" + JSONObject.quote(eventName) + ")";
        runScript(code);
    }

    private void runScript(String js) {
        if (webView != null) {
            // The code runs by loading a javascript: URL in the bound WebView; with no WebView
            // bound, the code is dropped.
            String url = "javascript:" + js;
            webView.loadUrl(url);
        }
    }

    private static String readScript(Context app) {
        BufferedReader read;
        StringBuffer scriptBuff = new StringBuffer();
        try {
            read = new BufferedReader(new InputStreamReader(app.getResources().getAssets()
                    .open(SCRIPT_PATH)));
            String line;
            while ((line = read.readLine()) != null) {
                scriptBuff.append(line);
            }
            read.close();
        } catch (Exception e) {
            // Any read error is logged, and whatever was read up to that point is returned.
            NELog.e(TAG, NELog.stackWriter(e));
        }
        return scriptBuff.toString();
    }

    /**
     * what codes for the Messages this bridge sends to the handler; WHAT_DISPATCH marks a
     * JsMessage coming from the page.
     */
    public interface MessageCode {
        /** 处理Js发送的消息 */
        int WHAT_DISPATCH = 1000;
    }

}
