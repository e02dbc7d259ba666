/*
 * Gson type token for List<ArticleBreifModel>. It is a subclass so that the generic type is kept
 * at runtime, and it holds the fragment.
 */
package com.netease.dada.main.home.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class PicArticleListType extends TypeToken<List<ArticleBreifModel>> {
    final PicArticleFragment fragment;

    PicArticleListType(PicArticleFragment fragment) {
        this.fragment = fragment;
    }
}
