/*
 * Event holding only an int type, such as TYPE_CLEAR_VIEW.
 */
package com.netease.dada.event;

public class TabMeEvent {

    public static final int TYPE_CLEAR_VIEW = 1;

    public int type;

    public TabMeEvent(int type) {
        this.type = type;
    }
}
