/*
 * Topic summary that Gson fills from a JSON object, with several fields renamed from their JSON
 * keys, such as "id" to tid and "avatar" to imageURL. Counts are longs, and lastArticleJoinTime is
 * compared against cached times when deciding whether to show the new-article tag.
 */
package com.netease.dada.main.follow.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicBreifModel implements Serializable {

    @Expose
    @SerializedName("id")
    public String tid;
    @Expose
    public String name;
    @Expose
    @SerializedName("description")
    public String desc;
    @Expose
    @SerializedName("avatar")
    public String imageURL;
    @Expose
    @SerializedName("followerCount")
    public long followerCount;
    @Expose
    @SerializedName("articleCount")
    public long articleCount;
    @Expose
    @SerializedName("commentCount")
    public long commentCount;
    @Expose
    @SerializedName("viewCount")
    public long viewCount;
    @Expose
    @SerializedName("followed")
    public boolean followed;
    @Expose
    @SerializedName("lastArticleJoinTime")
    public long lastArticleJoinTime;
    public boolean hidNewTag;

    @Override
    public String toString() {
        return "TopicBreifModel{" +
                "tid='" + tid + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", followerCount=" + followerCount +
                ", articleCount=" + articleCount +
                ", commentCount=" + commentCount +
                ", viewCount=" + viewCount +
                ", followed=" + followed +
                ", lastArticleJoinTime=" + lastArticleJoinTime +
                ", hidNewTag=" + hidNewTag +
                '}';
    }
}
