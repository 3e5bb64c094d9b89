/*
 * Keeps SMS tokens and encrypted account records in a SharedPreferences file of its own, keyed by
 * prefix, and forwards the WeChat code and pending flag to LoginPrefs. The accessors that take no
 * Context reach storage through the Context that LoginPrefs.init saved. Until init has run they
 * read empty strings and drop writes. clean instead uses the Context passed in and wipes only this
 * file.
 */
package com.dortefen.loginsdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 短信凭证(token)等临时数据和已登录帐号的加密记录；注销时清空。
 */
public class AccountCleaner {

    private static final String NAME = "com.dortefen.loginsdk.account";
    private static final String TOKEN_PREFIX = "token_";
    private static final String ACCOUNT_PREFIX = "account_";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        Context context = LoginPrefs.context();
        return context == null ? null : sp(context);
    }

    public static String getString(String key) {
        SharedPreferences sp = sp();
        return sp == null ? "" : sp.getString(key, "");
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // A null value is stored as an empty string, so a read cannot tell null from empty.
            sp.edit().putString(key, value == null ? "" : value).apply();
        }
    }

    /**
     * 页面重建后仍可使用发送短信时得到的凭证
     */
    public static void cacheToken(String key, String token) {
        // Stored under token_ plus the key, so the key login is stored as token_login.
        // readCachedToken must be given the same key.
        putString(TOKEN_PREFIX + key, token);
    }

    public static String readCachedToken(String key) {
        return getString(TOKEN_PREFIX + key);
    }

    /**
     * 以 PPU 为键记录加密后的帐号
     */
    public static void update(String ppu, String encryptedAccount) {
        // One record per PPU, stored as account_ plus the ppu. A second update with the same PPU
        // overwrites the first.
        putString(ACCOUNT_PREFIX + ppu, encryptedAccount);
    }

    /**
     * 微信授权页返回的 code
     */
    public static String getLastAccount(Context context) {
        // Returns the WeChat code stored by LoginPrefs.saveWxCode. The context argument is not
        // consulted.
        return LoginPrefs.getWxCode();
    }

    /**
     * 是否有一次微信授权已返回、尚未用 code 登录
     */
    public static boolean hasPendingLogin(Context context) {
        return LoginPrefs.isWxPending();
    }

    public static void setPendingLogin(Context context, boolean pending) {
        LoginPrefs.setWxPending(pending);
    }

    /**
     * 注销时清除所有缓存的凭证和帐号记录
     */
    public static void clean(Context context) {
        // Clears every key in this file in one step, tokens and account records alike. LoginPrefs
        // data is not touched.
        sp(context).edit().clear().apply();
    }
}
