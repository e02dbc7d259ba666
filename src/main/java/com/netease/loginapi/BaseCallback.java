/*
 * Base for request callbacks: both hooks do nothing by default, so a subclass overrides only the
 * ones it needs. getContext looks up the current login API on every call and gives null before
 * NELoginAPIFactory.createInstance runs.
 */
package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.http.ApiException;

/**
 * Callback of an SDK request, bound to the login API's application context.
 */
public class BaseCallback {

    public void onCallback(Object result, int requestCode, Object extra) {
    }

    public void onError(ApiException error, int requestCode, Object extra) {
    }

    public Context getContext() {
        LoginManager manager = NELoginAPIFactory.getInstance();
        return manager == null ? null : manager.getApplicationContext();
    }
}
