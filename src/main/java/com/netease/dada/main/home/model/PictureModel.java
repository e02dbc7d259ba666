/*
 * Serializable picture entry read by Gson; the JSON key alt fills desc and the key pixel fills
 * pixelSize, which is kept as a single string rather than numbers.
 */
package com.netease.dada.main.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PictureModel implements Serializable {
    @Expose
    @SerializedName("alt")
    public String desc;//描述
    @Expose
    public String url;
    @Expose
    @SerializedName("pixel")
    public String pixelSize;

    @Override
    public String toString() {
        return "PictureModel{" +
                "desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", pixelSize='" + pixelSize + '\'' +
                '}';
    }
}
