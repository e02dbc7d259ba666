/*
 * Fills the form once, at construction: id is read from NEConfig at that moment, so an upload
 * built before init carries an empty id, and a null context gives an empty product rather than an
 * exception.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.urs.android.http.utils.parameter.library.ParameterBean;

/**
 * Form of a log upload: app id, product and the log text.
 */
public class LogUploadParams extends ParameterBean {

    public String id;
    public String product;
    public String content;

    public LogUploadParams(Context context, String content) {
        this.id = NEConfig.getId();
        this.product = context == null ? "" : context.getPackageName();
        this.content = content;
    }
}
