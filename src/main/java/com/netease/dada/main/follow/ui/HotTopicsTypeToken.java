/*
 * Gson type token that captures List<FollowTopicItem>, so FollowTopicsCallback can parse the hot
 * topics JSON array.
 */
package com.netease.dada.main.follow.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;

import java.util.List;

class HotTopicsTypeToken extends TypeToken<List<FollowTopicItem>> {
    final FollowTopicsCallback callback;
    HotTopicsTypeToken(FollowTopicsCallback callback){
        this.callback = callback;
    }
}
