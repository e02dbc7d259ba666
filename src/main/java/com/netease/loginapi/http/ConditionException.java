/*
 * Wraps the failing step's ApiException and copies its code and message, so a handler catching
 * ApiException sees the cause's code while getResultCode gives the condition's own state code.
 * error must not be null, since its getCode is called in the constructor.
 */
package com.netease.loginapi.http;

/**
 * A precondition of a request (such as SDK init) failed.
 */
public class ConditionException extends ApiException {

    private final BaseCondition condition;
    private final ApiException error;

    public ConditionException(BaseCondition condition, ApiException error) {
        super(error.getCode(), error.getMessage());
        this.condition = condition;
        this.error = error;
    }

    /** The state code of the failed condition (e.g. 401 for init). */
    public int getResultCode() {
        return condition.getCode();
    }

    public ApiException getError() {
        return error;
    }
}
