/*
 * Gson type token for List<ArticleBreifModel>, which PicArticleMoreCallback uses to parse the
 * "list" array; it keeps the callback that created it.
 */
package com.netease.dada.main.home.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class PicArticleMoreType extends TypeToken<List<ArticleBreifModel>> {
    final PicArticleMoreCallback callback;

    PicArticleMoreType(PicArticleMoreCallback callback) {
        this.callback = callback;
    }
}
