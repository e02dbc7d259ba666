/*
 * Event carrying an article brief model and an int position, with the same fields as
 * PicClickEvent.
 */
package com.netease.dada.event;

import com.netease.dada.main.home.model.ArticleBreifModel;

/**
 * 点击视频 项目
 */

public class VideoClickEvent {

    public ArticleBreifModel breifModel;

    public int pos;

    public VideoClickEvent(ArticleBreifModel breifModel, int pos){
        this.breifModel = breifModel;
        this.pos = pos;
    }

}
