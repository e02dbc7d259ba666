/*
 * Analytics event ids kept as constants, each value being its constant's name in lower case.
 * Callers pass these instead of writing the strings, so changing an id means editing only its
 * value here. The constants run in alphabetical order of their values across all groups, and new
 * ones should keep that order.
 */
package com.netease.dada.common;

/**
 * Event ids sent to the analytics SDK through DadaTrackManager.
 */
public class TrackEvents {

    /**
     * Article detail page events, including its five share targets: friend, qq, qqzero, weibo and
     * weixin.
     */
    public static final String ARTICLEDETAIL_ALLCOMMENT = "articledetail_allcomment";
    public static final String ARTICLEDETAIL_BACK = "articledetail_back";
    public static final String ARTICLEDETAIL_COMMENT_CLICK = "articledetail_comment_click";
    public static final String ARTICLEDETAIL_LOOK = "articledetail_look";
    public static final String ARTICLEDETAIL_SAVE = "articledetail_save";
    public static final String ARTICLEDETAIL_SHARE_FRIEND = "articledetail_share_friend";
    public static final String ARTICLEDETAIL_SHARE_QQ = "articledetail_share_qq";
    public static final String ARTICLEDETAIL_SHARE_QQZERO = "articledetail_share_qqzero";
    public static final String ARTICLEDETAIL_SHARE_WEIBO = "articledetail_share_weibo";
    public static final String ARTICLEDETAIL_SHARE_WEIXIN = "articledetail_share_weixin";
    /**
     * Follow tab events: taps on its all, follow, followed, hot, more and recommend controls, plus
     * follow_stay.
     */
    public static final String FOLLOW_CLICK_ALL = "follow_click_all";
    public static final String FOLLOW_CLICK_FOLLOW = "follow_click_follow";
    public static final String FOLLOW_CLICK_FOLLOWED = "follow_click_followed";
    public static final String FOLLOW_CLICK_HOT = "follow_click_hot";
    public static final String FOLLOW_CLICK_MORE = "follow_click_more";
    public static final String FOLLOW_CLICK_RECOMMEND = "follow_click_recommend";
    public static final String FOLLOW_STAY = "follow_stay";
    /**
     * Home feed events, grouped by card kind (hot, pic, video). HOME_SHARE_* use the same target
     * names as the article page, plus link and save.
     */
    public static final String HOME_HOT_ARTICLE = "home_hot_article";
    public static final String HOME_HOT_SHARE = "home_hot_share";
    public static final String HOME_HOT_STAY = "home_hot_stay";
    public static final String HOME_PIC_COMMENT = "home_pic_comment";
    public static final String HOME_PIC_PHOTOS = "home_pic_photos";
    public static final String HOME_PIC_SHARE = "home_pic_share";
    public static final String HOME_SHARE_FRIEND = "home_share_friend";
    public static final String HOME_SHARE_LINK = "home_share_link";
    public static final String HOME_SHARE_QQ = "home_share_qq";
    public static final String HOME_SHARE_QQZERO = "home_share_qqzero";
    public static final String HOME_SHARE_SAVE = "home_share_save";
    public static final String HOME_SHARE_WEIBO = "home_share_weibo";
    public static final String HOME_SHARE_WEIXIN = "home_share_weixin";
    public static final String HOME_VIDEO_COMMENT = "home_video_comment";
    public static final String HOME_VIDEO_PLAY = "home_video_play";
    public static final String HOME_VIDEO_SHARE = "home_video_share";
    /**
     * Login screen taps: one for the plain login, one each for forget and register, and the qq,
     * weibo and weixin logins that AppContext sets up.
     */
    public static final String LOGIN_CLICK = "login_click";
    public static final String LOGIN_CLICK_FORGET = "login_click_forget";
    public static final String LOGIN_CLICK_QQ = "login_click_qq";
    public static final String LOGIN_CLICK_REGISTER = "login_click_register";
    public static final String LOGIN_CLICK_WEIBO = "login_click_weibo";
    public static final String LOGIN_CLICK_WEIXIN = "login_click_weixin";
    /**
     * Personal centre taps, then the tab switch and topic detail events.
     */
    public static final String PERSONCENTER_CLICK_COMMENT = "personcenter_click_comment";
    public static final String PERSONCENTER_CLICK_REPLY = "personcenter_click_reply";
    public static final String PERSONCENTER_CLICK_SETTING = "personcenter_click_setting";
    public static final String PERSONCENTER_FAV_CLICK = "personcenter_fav_click";
    public static final String PERSONCENTER_FAV_DELETE = "personcenter_fav_delete";
    public static final String TAB_CHANGE_FOLLOW = "tab_change_follow";
    public static final String TOPICDETAIL_CLICK_BACK = "topicdetail_click_back";
    public static final String TOPICDETAIL_CLICK_CONTENT = "topicdetail_click_content";
    public static final String TOPICDETAIL_CLICK_FOLLOW = "topicdetail_click_follow";
}
