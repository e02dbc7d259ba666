/*
 * Data for one shareable item, mapped by Gson, where several fields take their JSON key from
 * @SerializedName rather than the field name, such as absoluteShareURLString into shareURL;
 * toString prints every field for logging.
 */
package com.netease.dada.share.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareModel
{
    @Expose
    public String title;

    @Expose
    @SerializedName("absoluteShareURLString")
    public String shareURL;

    @Expose
    @SerializedName("digest")
    public String shareContent;

    public String shareImageURL;

    @Expose
    @SerializedName("docId")
    public String docID;
    
    @Expose
    public boolean  favorited;

    @Override
    public String toString() {
        return "ShareModel{" +
                "title='" + title + '\'' +
                ", shareURL='" + shareURL + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareImageURL='" + shareImageURL + '\'' +
                ", docID='" + docID + '\'' +
                ", favorited=" + favorited +
                '}';
    }
}
