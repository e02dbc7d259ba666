/*
 * STAND-IN for the outside library com.airymiao.android:webviewjavascriptbridge
 * (WebViewJavascriptBridgeClient), which no public Maven repository serves. Written from the app's
 * own calls (ArticleDetailActivity and its handlers); it is not the vendor's code and has only the
 * members the app calls.
 *
 * Protocol this stand-in speaks (a page served for it must follow it):
 * - The client is the WebView's WebViewClient (its constructor sets itself) and adds the
 *   JavascriptInterface "WebViewJavascriptBridgeNative" with one method send(String json).
 * - When a page finishes loading it injects a script defining window.WebViewJavascriptBridge with
 *   registerHandler(name, function(data, responseCallback)) and callHandler(name, data,
 *   responseCallback), then fires the document event "WebViewJavascriptBridgeReady".
 * - Page to app: send('{"handlerName":"getToken","data":{...},"callbackId":"cb_1"}'). The handler
 *   registered under handlerName gets data (a JSON object arrives as org.json.JSONObject, an array
 *   as JSONArray, null or absent as null) and, when callbackId is given, a WVJBResponseCallback;
 *   otherwise the callback is null. callback(x) answers {"responseId":"cb_1","responseData":x}.
 * - App to page: callHandler(name, data) sends {"handlerName":name,"data":data}.
 * - Every message to the page is run as
 *   WebViewJavascriptBridge._handleMessageFromJava("<message JSON as a string>").
 *
 * A WebView that runs no JavaScript (Robolectric's) can still drive the handlers: call send(json) on
 * the JavascriptInterface object (ShadowWebView.getJavascriptInterface) or receiveMessage(json) on
 * the client; replies are then the last evaluated JavaScript.
 */
package com.airymiao.android.webviewjavascriptbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WebViewJavascriptBridgeClient extends WebViewClient {

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public static final String INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    private static final String TAG = "WebViewJavascriptBridge";

    private static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){window." + INTERFACE_NAME + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromJava:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb){cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(h){h(m.data,function(r){"
            + "if(m.callbackId){send({responseId:m.callbackId,responseData:r});}});}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final WebView webView;
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logging;

    public WebViewJavascriptBridgeClient(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeInterface(), INTERFACE_NAME);
        webView.setWebViewClient(this);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Sends {"handlerName": handlerName, "data": data} to the page's handler of that name.
     */
    public void callHandler(String handlerName, Object data) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            sendToPage(message);
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(PAGE_SCRIPT, null);
    }

    /**
     * Handles one message from the page (see the protocol above) on the main thread.
     */
    public void receiveMessage(final String json) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(json);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(json);
                }
            });
        }
    }

    private void dispatch(String json) {
        log("receive " + json);
        try {
            JSONObject message = new JSONObject(json);
            String handlerName = message.optString("handlerName", null);
            WVJBHandler handler = handlerName == null ? null : handlers.get(handlerName);
            if (handler == null) {
                log("no handler for " + handlerName);
                return;
            }
            Object data = message.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback callback = null;
            if (callbackId != null) {
                callback = new WVJBResponseCallback() {
                    @Override
                    public void callback(Object responseData) {
                        try {
                            JSONObject response = new JSONObject();
                            response.put("responseId", callbackId);
                            response.put("responseData", responseData == null ? JSONObject.NULL : responseData);
                            sendToPage(response);
                        } catch (JSONException e) {
                            Log.e(TAG, "response " + callbackId, e);
                        }
                    }
                };
            }
            handler.request(data, callback);
        } catch (JSONException e) {
            Log.e(TAG, "bad message " + json, e);
        }
    }

    private void sendToPage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(message.toString()) + ");";
        log("send " + message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    private void log(String text) {
        if (logging) {
            Log.d(TAG, text);
        }
    }

    /**
     * The object the page reaches as window.WebViewJavascriptBridgeNative.
     */
    public class NativeInterface {
        @JavascriptInterface
        public void send(String json) {
            receiveMessage(json);
        }
    }
}
