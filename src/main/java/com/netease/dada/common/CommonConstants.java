/*
 * Shared string and int constants for tab tags, the push host and the comment list modes.
 */
package com.netease.dada.common;

public class CommonConstants {

    /**
     * Tags of the three main tabs. TabClickListener compares them with ==, so callers pass these
     * constants themselves.
     */
    public static final String TAB_TITLE_1 = "home";
    public static final String TAB_TITLE_2 = "follow";
    public static final String TAB_TITLE_3 = "me";

    /**
     * Host of the push server; PushUtil connects on port 6002.
     */
    public static final String PUSH_SERVER_HOST = "push.example";

    /**
     * Comment list modes: replies to me, my comments. Distinct from EmptyViewHolder's 120/121.
     */
    public static final int SORT_MODE_1 = 1;
    public static final int SORT_MODE_2 = 2;

    /**
     * An alias of SORT_MODE_1, so code using either name selects the same replies-to-me mode.
     */
    public static final int COMMENT_REPLY_ME = SORT_MODE_1;
}
