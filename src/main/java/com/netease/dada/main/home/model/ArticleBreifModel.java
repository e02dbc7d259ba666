/*
 * Holds one article entry as parsed from JSON by Gson: its text, pictures, video stream data,
 * counters and hot comments. It is Serializable, so whole instances can travel in Intents or
 * Bundles. Fields take their JSON key from the field name unless @SerializedName maps a different
 * key, as docId, streamUrl and share do.
 */
package com.netease.dada.main.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.dada.comment.model.CommentModel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ArticleBreifModel implements Serializable {
    @Expose
    public int type;
    @Expose
    @SerializedName("docId")
    public String docID;
    @Expose
    public String title; //标题
    @Expose
    public String digest; //描述
    @Expose
    public List<PictureModel> pics; //图片列表
    @Expose
    @SerializedName("streamUrl")
    public String streamURL; //视频播放地址
    @Expose
    public long streamSeconds; //视频播放时长(单位:s)
    @Expose
    @SerializedName("share")
    public String shareURLPath;//分享h5地址
    @Expose
    public long postTime; //发帖时间戳
    @Expose
    public long viewCount; //文章浏览数
    @Expose
    public long commentCount; //评论数
    @Expose
    public long shareCount; //分享数
    @Expose
    public boolean favorited; //是否收藏
    @Expose
    public List<CommentModel> hotComments; //热门评论列表
    public boolean isPlaying = false;
    @Expose
    public String stamp;


    /**
     * Prints every field, including isPlaying; the lists print through their elements' own
     * toString.
     */
    @Override
    public String toString() {
        return "ArticleBreifModel{" +
                "type=" + type +
                ", docID='" + docID + '\'' +
                ", title='" + title + '\'' +
                ", digest='" + digest + '\'' +
                ", pics=" + pics +
                ", streamURL='" + streamURL + '\'' +
                ", streamSeconds=" + streamSeconds +
                ", shareURLPath='" + shareURLPath + '\'' +
                ", postTime=" + postTime +
                ", viewCount=" + viewCount +
                ", commentCount=" + commentCount +
                ", shareCount=" + shareCount +
                ", favorited=" + favorited +
                ", hotComments=" + hotComments +
                ", isPlaying=" + isPlaying +
                ", stamp='" + stamp + '\'' +
                '}';
    }

    /**
     * SOURCE retention means the compiler drops this annotation, and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArticleType {
    }



}
