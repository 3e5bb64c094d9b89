/*
 * Holds a snapshot of key account fields. The full constructor turns each null or empty string
 * argument into an empty string before storing it, so those six fields are never null after it
 * runs. The no-argument constructor leaves them null.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

/**
 * 账号重要信息快照
 */
public class AccountSnapshot {
    public String userId;
    public String nickname;
    public String avatar;
    public String mobile;
    public String email;
    public String token;
    public long timestamp;

    public AccountSnapshot() {
    }

    public AccountSnapshot(String userId, String nickname, String avatar,
                           String mobile, String email, String token, long timestamp) {
        // Reassigns the parameter, not the field, which is set further down; for example, a null
        // mobile is stored as "".
        userId = TextUtils.isEmpty(userId) ? "" : userId;
        nickname = TextUtils.isEmpty(nickname) ? "" : nickname;
        avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
        email = TextUtils.isEmpty(email) ? "" : email;
        token = TextUtils.isEmpty(token) ? "" : token;

        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.mobile = mobile;
        this.email = email;
        this.token = token;
        this.timestamp = timestamp;
    }
}
