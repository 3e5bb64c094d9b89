/*
 * Response of the profile-save call: code, message and nickname are public fields, set directly or
 * through the two-argument constructor, while avatarUrl is private behind a getter and setter.
 */
package com.dortefen.loginsdk.model;

/**
 * 资料保存接口的返回：code 为 0 表示成功，nickname / avatarUrl 为保存后的昵称和头像
 */
public class ApiResult implements Bean {

    public int code;
    public String message;
    public String nickname;
    private String avatarUrl;

    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
