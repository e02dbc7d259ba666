/*
 * Maps a request type to its reported state codes by a fixed offset. For example, type 3 gives 103
 * on success and 403 on failure.
 */
package com.netease.loginapi.util;

/**
 * State codes reported for a request type: success 100 + type, failure 400 + type.
 */
public class ErrorCodeMapper {

    public static int successCode(int type) {
        return 100 + type;
    }

    public static int failureCode(int type) {
        return 400 + type;
    }
}
