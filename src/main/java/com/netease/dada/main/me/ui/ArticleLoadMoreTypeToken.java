package com.netease.dada.main.me.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

/**
 * Subclass so Gson can read the generic List<ArticleBreifModel> type at runtime; callback is only
 * held.
 */
class ArticleLoadMoreTypeToken extends TypeToken<List<ArticleBreifModel>> {
    final ArticleLoadMoreCallback callback;

    ArticleLoadMoreTypeToken(ArticleLoadMoreCallback articleLoadMoreCallback) {
        callback = articleLoadMoreCallback;
    }
}
