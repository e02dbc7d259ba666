/*
 * Plain mutable bean with a no-argument constructor and one getter/setter pair per field, so a
 * reader can create it empty and fill it; time, fid and content stay null until their setters run.
 */
package com.netease.galaxy;

import java.util.Date;

/**
 * One reply to a feedback, as returned by Galaxy.getReplyByFeedBackIds.
 */
public class ReplyModel {
    private Date time;
    private String fid;
    private String content;

    public ReplyModel() {
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
