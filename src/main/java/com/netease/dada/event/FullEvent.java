/*
 * Event holding an int type, compared against FULL_BLOG (1) or FULL_FINSH_BLOG (2).
 */
package com.netease.dada.event;

public class FullEvent {
    public static int FULL_BLOG = 0X001;
    public static int FULL_FINSH_BLOG = 0X002;

    public int type ;

    public  FullEvent(int type){
        this.type = type;
    }
}
