/*
 * Reads the logged-in user's nickname straight from LoginPrefs on every call, so it holds nothing
 * in memory and returns an empty string until LoginPrefs.init has run.
 */
package com.dortefen.loginsdk.utils.cache;

import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 已登录用户的资料缓存
 */
public class UserInfoCache {

    public static String getNickname() {
        return LoginPrefs.getNickName();
    }
}
