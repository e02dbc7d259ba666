/*
 * Event with an int type, such as CALL_BACK_EVENT, and a topic model that the constructor leaves
 * null.
 */
package com.netease.dada.event;

import com.netease.dada.main.follow.ui.model.TopicBreifModel;

public class ArticleDetailEvent {


    public static final int CALL_BACK_EVENT = 1;

    public int type;

    public TopicBreifModel breifModel;

    public ArticleDetailEvent(int type) {
        this.type = type;
    }
}
