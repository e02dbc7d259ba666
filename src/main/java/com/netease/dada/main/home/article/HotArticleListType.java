/*
 * TypeToken subclass that keeps List<ArticleBreifModel> at runtime, so Gson can build typed models
 * from "list".
 */
package com.netease.dada.main.home.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class HotArticleListType extends TypeToken<List<ArticleBreifModel>> {
    final HotArticleFragment fragment;

    HotArticleListType(HotArticleFragment fragment) {
        this.fragment = fragment;
    }
}
