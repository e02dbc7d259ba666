/*
 * Holds one open-platform sign-in as plain fields behind getters and setters, with no checks and
 * no conversion between fields.
 */
package com.netease.dada.share.model;

/**
 * A user signed in through an open platform (QQ, Weibo). tokenExpirein is the absolute expiry time
 * in milliseconds; expires is the seconds left, as text.
 */
public class OpenUserBean {

    private String openid;
    private String accessToken;
    private String refreshToken;
    private String uniqueId;
    private String nickname;
    private String photourl;
    /**
     * Nothing keeps expires and tokenExpirein in step, because each setter changes only its own
     * field.
     */
    private String expires;
    /**
     * Starts at 0 rather than null, so getTokenExpirein on a fresh bean can be unboxed without a
     * null check; setTokenExpirein(null) still stores null.
     */
    private Long tokenExpirein = 0L;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public Long getTokenExpirein() {
        return tokenExpirein;
    }

    public void setTokenExpirein(Long tokenExpirein) {
        this.tokenExpirein = tokenExpirein;
    }
}
