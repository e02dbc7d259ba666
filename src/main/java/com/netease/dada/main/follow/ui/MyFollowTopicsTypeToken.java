/*
 * Gson type token that captures List<FollowTopicItem>, so MyFollowTopicsCallback can parse a page
 * of followed topics.
 */
package com.netease.dada.main.follow.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;

import java.util.List;

class MyFollowTopicsTypeToken extends TypeToken<List<FollowTopicItem>> {
    final MyFollowTopicsCallback callback;
    MyFollowTopicsTypeToken(MyFollowTopicsCallback callback){
        this.callback = callback;
    }
}
