/*
 * Supplies Gson the generic type List<TopicBreifModel> through its type argument, for the
 * next-page callback's parse.
 */
package com.netease.dada.main.follow.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;

import java.util.List;

class TopicListMoreTypeToken extends TypeToken<List<TopicBreifModel>> {

    final TopicListMoreCallback callback;

    TopicListMoreTypeToken(TopicListMoreCallback callback) {
        this.callback = callback;
    }
}
