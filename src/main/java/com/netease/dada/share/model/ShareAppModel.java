/*
 * Holds one boolean per share destination, read and written by Gson through its @Expose fields; it
 * is Serializable, so an instance can also go into an Intent extra.
 */
package com.netease.dada.share.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShareAppModel implements Serializable
{
    @Expose
    public boolean  qq;

    @Expose
    public boolean  qzone;

    @Expose
    public boolean  sinawb;

    @Expose
    public boolean  wechattimeline;

    @Expose
    public boolean  yixintimeline;

    @Expose
    public boolean  yixinmessage;

    @Expose
    public boolean  wechatmessage;
}
