/*
 * Event carrying an article brief model and an int position, both set once by the constructor.
 */
package com.netease.dada.event;

import com.netease.dada.main.home.model.ArticleBreifModel;

/**
 * 点击图片 项目
 */

public class PicClickEvent {

    public ArticleBreifModel breifModel;

    public int pos;

    public PicClickEvent(ArticleBreifModel breifModel, int pos){
        this.breifModel = breifModel;
        this.pos = pos;
    }

}
