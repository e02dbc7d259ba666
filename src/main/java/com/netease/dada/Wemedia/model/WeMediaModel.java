/*
 * Plain data holder for a we-media source's profile. It is Serializable so the whole object can
 * travel as an Intent extra, and any field left unset stays null or 0.
 */
package com.netease.dada.Wemedia.model;

import java.io.Serializable;

/**
 * A we-media source (the publisher of an article) as the article page describes it; filled by
 * ArticleDetailActivity.parseWeMedia and passed to WeMediaActivity as "wemedia_model".
 */
public class WeMediaModel implements Serializable {
    public String wid;
    public String name;
    public int type;
    public String bgImgeURL;
    public String avatarURL;
    public String weixin;
    public String weibo;
    public String email;
    public long articleCount;
    public String bgLogoURL;
}
