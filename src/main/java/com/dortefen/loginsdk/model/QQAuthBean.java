/*
 * Immutable pair of QQ openId and access token, set once in the constructor; with no setters, a
 * new authorization needs a new instance.
 */
package com.dortefen.loginsdk.model;

/**
 * QQ 授权结果
 */
public class QQAuthBean implements Bean {

    private String openId;
    private String accessToken;

    public QQAuthBean(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
