/*
 * STAND-IN for the NetEase push SDK (com.netease.pushservice), which is not publicly available.
 * Written from the app's calls only: the outcome of register / bindAccount / cancelBind.
 */
package com.netease.pushservice.event;

public class Event {
    private final boolean success;
    private final String error;

    public Event(boolean success, String error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
