/*
 * One row of the follow screen's lists: a topic summary read from "info", plus the articles under
 * that topic read from "articles".
 */
package com.netease.dada.main.follow.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

public class FollowTopicItem {

    @Expose
    @SerializedName("info")
    public TopicBreifModel info;
    @Expose
    @SerializedName("articles")
    public List<ArticleBreifModel> articles; // 该话题下面的内容

    @Override
    public String toString() {
        return "TopicDetailModel{" +
                "topicInfo=" + info +
                ", article=" + articles +
                '}';
    }
}
