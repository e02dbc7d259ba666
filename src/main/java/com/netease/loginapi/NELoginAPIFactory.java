/*
 * Keeps one static LoginManager. createInstance always stores the application context, not the one
 * passed, so calling it again from any component of the same application keeps the current
 * instance; a null context is ignored.
 */
package com.netease.loginapi;

import android.content.Context;

/**
 * Holds the login API of the application. createInstance must run first (Application.onCreate);
 * until then getInstance returns null. A new application context (a new Application object)
 * gets a new login API.
 */
public class NELoginAPIFactory {

    private static LoginManager instance;

    public static synchronized void createInstance(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new LoginManager(context.getApplicationContext());
        }
    }

    public static LoginManager getInstance() {
        return instance;
    }
}
