/*
 * A Gson type token for List<TopicBreifModel>, which ShowTopicListHandler uses to read the page's
 * topic list.
 */
package com.netease.dada.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;

import java.util.List;

class TopicListTypeToken extends TypeToken<List<TopicBreifModel>> {

    final ShowTopicListHandler handler;

    TopicListTypeToken(ShowTopicListHandler handler) {
        this.handler = handler;
    }
}
