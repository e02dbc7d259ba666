/*
 * Application subclass that runs once per process before any activity. It publishes the
 * application context in a static field, starts the Galaxy SDK, and creates the URS login and
 * NEOauth third-party login instances. It also hands out one shared Gson.
 */
package com.netease.dada;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.netease.galaxy.Galaxy;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.oauth.NEOauth;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The application: holds the application context and the shared Gson.
 */
public class AppContext extends Application {

    public static Context appContext;

    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so appContext is null for any code that reads it before Application.onCreate
        // has run.
        appContext = getApplicationContext();
        Galaxy.init(this, null);
        // sign-in: the URS login API and the QQ (1) / Weibo (3) / WeChat (13) logins; the app ids
        // and secret are placeholders (the real ones are not in the tree)
        NELoginAPIFactory.createInstance(this);
        try {
            NEOauth.createInstance(this, new JSONArray("[{\"target\":1,\"app_id\":\"dada-qq-app-id\"},"
                    + "{\"target\":3,\"app_id\":\"dada-weibo-app-key\"},"
                    + "{\"target\":13,\"app_id\":\"dada-wechat-app-id\",\"app_secret\":\"dada-wechat-app-secret\"}]"));
        } catch (JSONException e) {
            // The JSON is parsed before createInstance is called, so a parse failure means NEOauth
            // is never created; the failure is only logged.
            e.printStackTrace();
        }
    }

    public static Gson getGson() {
        // Created on the first call and then reused by every caller.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
