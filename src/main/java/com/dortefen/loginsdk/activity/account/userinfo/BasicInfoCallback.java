/*
 * Receives the outcome of the post-login basic user info fetch, with the UserInfoBean passed to
 * each outcome.
 */
package com.dortefen.loginsdk.activity.account.userinfo;

import com.dortefen.loginsdk.model.UserInfoBean;

/**
 * 登录后获取用户基础信息的结果
 */
public interface BasicInfoCallback {
    void onSuccess(UserInfoBean userInfo);

    void onFailed(UserInfoBean userInfo);

    void onPpuFailed(UserInfoBean userInfo);

    void onException(UserInfoBean userInfo);
}
