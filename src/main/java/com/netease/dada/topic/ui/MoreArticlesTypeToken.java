/*
 * Subclassing TypeToken keeps the generic type, so getType returns List<ArticleBreifModel> for
 * Gson to parse the articles array.
 */
package com.netease.dada.topic.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class MoreArticlesTypeToken extends TypeToken<List<ArticleBreifModel>> {
    final MoreArticlesCallback callback;

    MoreArticlesTypeToken(MoreArticlesCallback callback) {
        this.callback = callback;
    }
}
