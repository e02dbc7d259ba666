/*
 * Event holding only an int type, such as FOLLOW_UI_REFRESH.
 */
package com.netease.dada.event;

public class FollowEvent {

    public static final int FOLLOW_UI_REFRESH = 1;

    public int type;

    public FollowEvent(int type) {
        this.type = type;
    }
}
