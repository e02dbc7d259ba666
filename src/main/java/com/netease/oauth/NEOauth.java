/*
 * Keeps one process-wide object that writes each provider's settings into the static OauthConfig
 * fields, builds SDK clients for the enabled providers and starts their login flows.
 * createInstance must run before getInstance or any host activity uses it. QQ and Weibo results
 * come back through the two listeners, which the host activities reach from onActivityResult,
 * while WeChat fetches its token in an AsyncTask. Each valid token is saved by its keeper and
 * handed to NELoginAPIFactory.requestExchangeMobToken, and Alipay goes to that factory directly
 * without any SDK here.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.util.Trace;
import com.netease.oauth.http.WechatTokenClient;
import com.netease.oauth.sina.AccessTokenKeeper;
import com.netease.oauth.tencent.QQAccessTokenKeeper;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.netease.oauth.tencent.WechatAccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NEOauth implements OauthLogin {

    private final static String TAG = NEOauth.class.getSimpleName();
    /**
     * Holds the application context, not the Context passed in, so this long-lived object does not
     * keep a reference to an activity.
     */
    private Context context;
    /**
     * Replaced on every Weibo login request and read back by the host activities to complete the
     * flow.
     */
    private SsoHandler sinaSsoHandler;
    /**
     * Stays null when QQ is disabled or Tencent.createInstance threw; requestOauthLogin checks for
     * that.
     */
    private Tencent tencent;
    private AuthInfo sinaAuthInfo;
    private IWXAPI wechatApi;

    /**
     * These are static so the host activities get the same listener objects through the getters;
     * the constructor assigns them, and createInstance lets it run only once.
     */
    private static SinaAuthListener sinaListener;
    private static QqAuthListener qqListener;
    private static NEOauth instance;

    /**
     * Handles QQ login outcomes: only a valid token is saved and exchanged, and errors and cancels
     * are just logged.
     */
    private final class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object obj) {
            QQOauthAccessToken token = QQOauthAccessToken.parseResponse(obj);
            if (token.isAccessTokenValid()) {
                QQAccessTokenKeeper.writeAccessToken(context, token);
                NELoginAPIFactory.getInstance()
                    .requestExchangeMobToken(OauthLogin.TENCENT_QQ, token.accessToken, EMPTY);
                OauthLog.i(TAG, "QQ onComplete000: " + token.toString());
            }
        }

        @Override
        public void onError(UiError e) {
            OauthLog.e("onError", "qq error: " + e.toString());
        }

        @Override
        public void onCancel() {
            OauthLog.e("onCancel", "QQ");
        }
    }

    private final class SinaAuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session is neither stored nor exchanged, and nothing else reports it.
            if (token.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(context, token);
                NELoginAPIFactory.getInstance()
                    .requestExchangeMobToken(OauthLogin.SINA_WEIBO, token.getToken(), EMPTY);
                OauthLog.i(TAG, "sina onComplete000: " + token.toString());
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Trace.p(getClass(), "Webo Error:%s", e);
        }

        @Override
        public void onCancel() {
            OauthLog.e("onCancel", "Sina");
        }
    }

    /**
     * A null context or config only logs, so getInstance keeps returning null. The lock makes any
     * later call a no-op once an instance exists, and the config passed to that later call is
     * ignored.
     */
    public static void createInstance(Context context, Object config) {
        if (context == null || config == null) {
            Log.e(TAG, "create instance error, context or config is null");
            return;
        }

        synchronized (NEOauth.class) {
            if (instance == null) {
                instance = new NEOauth(context, config);
            }
        }
    }

    /**
     * Returns null until createInstance has succeeded.
     */
    public static NEOauth getInstance() {
        return instance;
    }

    private NEOauth(Context c, Object config) {
        context = c.getApplicationContext();

        // Config is applied first so the enabled checks and app IDs read below see the values it
        // just wrote.
        applyConfig(config);

        if (OauthConfig.isQqEnabled()) {
            try {
                tencent = Tencent.createInstance(OauthConfig.QQ_APP_ID, c);
            } catch (Exception e) {
                OauthLog.e(TAG, "init Tencent QQ error..." + e.toString());
            }
        }

        if (OauthConfig.isSinaEnabled()) {
            // Falls back to the same scope that applySinaConfig writes when the key is absent,
            // which covers configs that never set Weibo at all.
            String tmpScope = OauthConfig.SINA_SCOPE != null ? OauthConfig.SINA_SCOPE :
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
            String tmpRedirectUrl = OauthConfig.SINA_REDIRECT_URL != null ?
                    OauthConfig.SINA_REDIRECT_URL : "https://api.weibo.com/oauth2/default.html";
            sinaAuthInfo = new AuthInfo(c, OauthConfig.SINA_APP_ID, tmpRedirectUrl, tmpScope);
        }

        if (OauthConfig.isWechatEnabled()) {
            // The app ID is registered with the WeChat SDK right after the API object is created.
            wechatApi = WXAPIFactory.createWXAPI(context, OauthConfig.WECHAT_APP_ID);
            wechatApi.registerApp(OauthConfig.WECHAT_APP_ID);
        }

        qqListener = new QqAuthListener();
        sinaListener = new SinaAuthListener();
    }

    /**
     * Accepts a non-empty JSONArray of provider objects or a single JSONObject; any other input
     * changes nothing. Each object's integer "target" picks the apply method, and unknown targets
     * are skipped. For example, [{"target":1,...},{"target":13,...}] fills the QQ fields and then
     * the WeChat fields. A JSONException, such as a missing "target", stops the loop at that
     * entry, and earlier entries stay applied.
     */
    private void applyConfig(Object config) {
        if (config instanceof JSONArray && ((JSONArray) config).length() > 0) {
            try {
                // API有可能传入的是数组
                for (int idx = 0; idx < ((JSONArray) config).length(); idx++) {
                    JSONObject jsobj = ((JSONArray) config).getJSONObject(idx);
                    switch (jsobj.getInt("target")) {
                        case ALIPAY_FAST_LOGIN:
                            applyAlipayConfig(jsobj);
                            break;
                        case TENCENT_QQ:
                            applyQqConfig(jsobj);
                            break;
                        case SINA_WEIBO:
                            applySinaConfig(jsobj);
                            break;
                        case TENCENT_WECHAT:
                            applyWechatConfig(jsobj);
                            break;
                    }
                }
            } catch (JSONException e) {
                OauthLog.e(TAG, OauthLog.format(e));
            }
        }
        if (config instanceof JSONObject) {
            // 兼容JSONObject也可以传入
            try {
                switch (((JSONObject) config).getInt("target")) {
                    case ALIPAY_FAST_LOGIN:
                        applyAlipayConfig((JSONObject) config);
                        break;
                    case TENCENT_QQ:
                        applyQqConfig((JSONObject) config);
                        break;
                    case SINA_WEIBO:
                        applySinaConfig((JSONObject) config);
                        break;
                    case TENCENT_WECHAT:
                        applyWechatConfig((JSONObject) config);
                        break;
                }
            } catch (JSONException e) {
                OauthLog.e(TAG, OauthLog.format(e));
            }
        }

    }

    public Context getContext() {
        return context;
    }

    /**
     * optString yields an empty string rather than null for a missing app_id or app_secret, and
     * the scope defaults to get_simple_userinfo.
     */
    private void applyQqConfig(JSONObject jsobj) throws JSONException {
        OauthConfig.QQ_APP_ID = jsobj.optString("app_id");
        OauthConfig.QQ_APP_SECRET = jsobj.optString("app_secret");
        OauthConfig.QQ_SCOPE = jsobj.optString("scope", "get_simple_userinfo");
    }

    private void applySinaConfig(JSONObject jsobj) throws JSONException {
        OauthConfig.SINA_APP_ID = jsobj.optString("app_id");
        OauthConfig.SINA_APP_SECRET = jsobj.optString("app_secret");
        OauthConfig.SINA_SCOPE = jsobj.optString("scope",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        OauthConfig.SINA_REDIRECT_URL = jsobj.optString("redirect_url",
                "https://api.weibo.com/oauth2/default.html");
    }

    private void applyWechatConfig(JSONObject jsobj) throws JSONException {
        OauthConfig.WECHAT_APP_ID = jsobj.optString("app_id");
        OauthConfig.WECHAT_APP_SECRET = jsobj.optString("app_secret");
        OauthConfig.WECHAT_SCOPE = jsobj.optString("scope", "snsapi_userinfo");
    }


    /**
     * Also logs the app ID, PID and target ID at debug level after storing them.
     */
    private void applyAlipayConfig(JSONObject jsobj) throws JSONException {
        OauthConfig.ALIPAY_APP_ID = jsobj.optString("app_id");
        OauthConfig.ALIPAY_APP_SECRET = jsobj.optString("app_secret");
        OauthConfig.ALIPAY_PID = jsobj.optString("pid");
        OauthConfig.ALIPAY_TARGET_ID = jsobj.optString("target_id");
        OauthConfig.ALIPAY_SCOPE = jsobj.optString("scope", "kuaijie");
        OauthLog.d(TAG, "appid: " + OauthConfig.ALIPAY_APP_ID);
        OauthLog.d(TAG, "pid: " + OauthConfig.ALIPAY_PID);
        OauthLog.d(TAG, "target_id: " + OauthConfig.ALIPAY_TARGET_ID);
    }

    @Override
    public void requestOauthLogin(int target, Activity activity) {
        this.requestOauthLogin(target, activity, EMPTY);
    }

    @Override
    public void requestOauthLogin(int target, Activity activity, String friendsOS) {
        Trace.p(getClass(), "Oauth Login:%s", target);
        switch (target) {
            case ALIPAY_FAST_LOGIN:
                NELoginAPIFactory.getInstance().requestExAlipayForMobToken(target, friendsOS);
                break;

            case TENCENT_QQ:
                if (tencent != null) {
                    // Uses the default scope when no QQ config was applied.
                    String tmp_scope = OauthConfig.QQ_SCOPE != null ? OauthConfig.QQ_SCOPE : "get_simple_userinfo";
                    Trace.p(getClass(), "qq scrop:%s", tmp_scope);
                    tencent.login(activity, tmp_scope, qqListener);
                } else {
                    OauthLog.e(TAG, "tencent instance is null...");
                }
                break;

            case SINA_WEIBO:
                // A fresh handler for each request; the host activity's onActivityResult fetches
                // it to finish authorization.
                sinaSsoHandler = new SsoHandler(activity, sinaAuthInfo);
                sinaSsoHandler.authorize(sinaListener);
                break;

            case TENCENT_WECHAT:
                // friendsOS shapes the token URL, and the network call runs off the main thread in
                // the task below.
                String url = OauthConfig.getWechatTokenUrl(friendsOS);
                Trace.p(getClass(), "[%s]WX:%s", friendsOS, url);
                new WechatLoginTask().execute(new String[]{url});
                break;
        }

    }

    /**
     * Uses the application context; its only caller here runs from onPostExecute on the main
     * thread.
     */
    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    public SsoHandler getSinaSSOHandler() {
        return sinaSsoHandler;
    }

    public IUiListener getQQListener() {
        return qqListener;
    }

    public Tencent getTencentInstance() {
        return tencent;
    }

    public IWXAPI getWechatInstance() {
        return wechatApi;
    }

    /*
   * request weixin oauth
   */
    private final class WechatLoginTask extends AsyncTask {
        /**
         * Runs the token request on a worker thread, and the result comes back on the main thread
         * in onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestWechatToken((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        /*
        * 请求微信access_token
        */
        protected String requestWechatToken(String... urls) {
            // Only the first URL is used; execute is always called here with exactly one.
            String url = urls[0];
            //请求accesstoken
            return WechatTokenClient.request(url);
        }

        /*
        * 获取返回信息
        */
        protected void handleResponse(String json) {
            super.onPostExecute(json);

            WechatAccessToken token;
            try {
                // A null or empty response is ignored without any message.
                if (!TextUtils.isEmpty(json)) {
                    token = WechatAccessToken.parseResponse(json);
                    // A response without a valid token is shown raw as a toast.
                    if (token.isAccessTokenValid()) {
                        WechatAccessTokenKeeper.writeAccessToken(context, token);
                        Trace.p(getClass(), TAG, "wechat onComplete: " + token.toString());
                        // WeChat passes its openId as the third argument, where QQ and Weibo pass
                        // EMPTY.
                        NELoginAPIFactory.getInstance().requestExchangeMobToken(OauthLogin.TENCENT_WECHAT,
                                token.accessToken, token.openId);
                    } else {
                        showToast(json);
                    }
                }
            } catch (JSONException e) {
                OauthLog.e(TAG, OauthLog.format(e));
            }
        }
    }


}
