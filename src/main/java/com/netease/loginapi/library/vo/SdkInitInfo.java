/*
 * isValid requires both id and key to be non-empty; TextUtils.isEmpty treats null and "" alike, so
 * a reply missing either field is invalid.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.library.ResponseResult;

/**
 * Reply of the SDK init service: the app id and key.
 */
public class SdkInitInfo extends ResponseResult {

    private String id;
    private String key;

    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(key);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
