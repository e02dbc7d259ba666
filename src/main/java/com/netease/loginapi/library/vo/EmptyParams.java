/*
 * Declares no fields of its own, so it adds nothing beyond what ParameterBean provides.
 */
package com.netease.loginapi.library.vo;

import com.netease.urs.android.http.utils.parameter.library.ParameterBean;

/**
 * A request without parameters.
 */
public class EmptyParams extends ParameterBean {

    public EmptyParams() {
    }
}
