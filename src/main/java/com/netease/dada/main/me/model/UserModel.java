/*
 * Serializable user profile filled by Gson, where the JSON keys id, avatar, nickname and sex map
 * onto the fields below. PersonProfileActivity parses it from JSON, serializes it back, and turns
 * sex into a label: 1 and 2 get text, and any other value shows empty.
 */
package com.netease.dada.main.me.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserModel implements Serializable {
    @Expose
    @SerializedName("id")
    public String uid;
    @Expose
    @SerializedName("avatar")
    public String avatarURL;
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    public String location;
    @Expose
    @SerializedName("sex")
    public int sex; //性别：1=男，2=女
    @Expose
    public int jobPosition;

    @Override
    public String toString() {
        return "UserModel{" +
                "uid='" + uid + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", nickname='" + nickname + '\'' +
                ", location='" + location + '\'' +
                ", sex=" + sex +
                ", jobPosition=" + jobPosition +
                '}';
    }

    /**
     * Dropped by the compiler through SOURCE retention and declares no members; the sex codes are
     * documented only in the field comment.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderType {
    }
}
