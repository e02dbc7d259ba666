/*
 * A subclass gives a state code, a name, and initSdk, which throws ApiException when the step
 * fails.
 */
package com.netease.loginapi.http;

/**
 * A step that must succeed before a request is sent.
 */
public abstract class BaseCondition {

    public abstract int getCode();

    public abstract String getName();

    public abstract void initSdk() throws ApiException;
}
