/*
 * Holds one comment as Gson reads it from JSON. When Gson is set to honor @Expose, only the marked
 * fields are read or written. @SerializedName maps the JSON keys commentId, id, docId, user and
 * status onto fields with other names.
 */
package com.netease.dada.comment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.dada.main.me.model.UserModel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommentModel implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    //单条评论的状态
    public @interface CommentType {
    }

    @Expose
    @SerializedName("commentId")
    public String cid;
    @Expose
    @SerializedName("id")
    public String dadaID;
    @Expose
    @SerializedName("docId")
    public String docID;
    @Expose
    public long createTime;
    @Expose
    @SerializedName("user")
    public UserModel user;
    @Expose
    public String content;
    @Expose
    public long shareCount;
    @Expose
    public long voteCount;
    @Expose
    @SerializedName("status")
    public int type;
    @Expose
    public long againstCount;
    /**
     * A nested CommentModel, so a reply can carry the comment it answers.
     */
    @Expose
    public CommentModel parent;
    @Expose
    public boolean anonymous;

    public boolean hasVoted;//对一条评论是否已经点赞了
}
