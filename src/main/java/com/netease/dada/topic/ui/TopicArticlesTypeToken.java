/*
 * Subclassing TypeToken keeps the generic type, so getType returns List<ArticleBreifModel> for
 * Gson to parse the first page.
 */
package com.netease.dada.topic.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class TopicArticlesTypeToken extends TypeToken<List<ArticleBreifModel>> {
    final TopicArticlesCallback callback;

    TopicArticlesTypeToken(TopicArticlesCallback callback) {
        this.callback = callback;
    }
}
