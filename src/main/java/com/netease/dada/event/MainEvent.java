/*
 * Event holding only an int type, such as LOGOUT_EVENT.
 */
package com.netease.dada.event;

public class MainEvent {


    public static final int LOGOUT_EVENT = 1;

    public int type;

    public MainEvent(int type) {
        this.type = type;
    }
}
