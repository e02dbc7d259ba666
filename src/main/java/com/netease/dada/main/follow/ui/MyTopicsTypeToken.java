/*
 * Gson type token that captures List<FollowTopicItem>, so FollowTopicsCallback can parse the
 * myTopics list.
 */
package com.netease.dada.main.follow.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;

import java.util.List;

class MyTopicsTypeToken extends TypeToken<List<FollowTopicItem>> {
    final FollowTopicsCallback callback;
    MyTopicsTypeToken(FollowTopicsCallback callback){
        this.callback =callback;
    }
}
