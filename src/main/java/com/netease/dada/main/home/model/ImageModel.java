/*
 * Plain Serializable holder for one image's URL, two integer dimensions and a gif value; with no
 * Gson annotations, its JSON keys would equal the field names.
 */
package com.netease.dada.main.home.model;

import java.io.Serializable;

public class ImageModel implements Serializable {
    public String imageUrl;
    public int imageHeight;
    public int imageWeight;
    public int gif;

    @Override
    public String toString() {
        return "ImageModel{" +
                "imageUrl='" + imageUrl + '\'' +
                ", imageHeight=" + imageHeight +
                ", imageWeight=" + imageWeight +
                ", gif=" + gif +
                '}';
    }
}
