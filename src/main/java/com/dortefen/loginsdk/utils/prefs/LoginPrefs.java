/*
 * Holds the SDK's persistent login state in one SharedPreferences file: session values such as PPU
 * and user id, cached profile fields, and boolean status flags. init must run first to capture a
 * Context. Until then every string read returns an empty string, every boolean read false, gender
 * 0, and every write is dropped silently. Each access looks the file up by the current prefsName,
 * so setPrefsName redirects all later reads and writes. Several getters and setters are aliases
 * that share one key.
 */
package com.dortefen.loginsdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录SDK的本地存储：会话(PPU、用户ID)、缓存的用户资料和各种状态标记，保存在SharedPreferences中。
 */
public class LoginPrefs {

    private static final String DEFAULT_NAME = "com.dortefen.loginsdk.prefs";

    /**
     * Stays null until init. AccountCleaner reads it through context() to open its own file.
     */
    private static Context appContext;
    private static String prefsName = DEFAULT_NAME;
    private static String prefsKey;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so that a finishing Activity is
        // not held. A context whose getApplicationContext returns null is kept as given.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 为空时使用默认的存储名
     */
    public static void setPrefsName(String name) {
        prefsName = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    public static void setPrefsKey(String key) {
        prefsKey = key;
    }

    static Context context() {
        return appContext;
    }

    /**
     * Has no null check of its own. Every caller tests appContext first, because
     * getSharedPreferences on a null context would throw.
     */
    private static SharedPreferences sp() {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        if (appContext == null) {
            return "";
        }
        return sp().getString(key, "");
    }

    private static void putString(String key, String value) {
        if (appContext == null) {
            return;
        }
        // Null is written as an empty string, and apply queues the disk write asynchronously.
        sp().edit().putString(key, value == null ? "" : value).apply();
    }

    private static boolean getBoolean(String key) {
        return appContext != null && sp().getBoolean(key, false);
    }

    private static void putBoolean(String key, boolean value) {
        if (appContext == null) {
            return;
        }
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 把已写入的数据立即落盘
     */
    public static void keepCache() {
        if (appContext != null) {
            // Commits an editor with no edits, synchronously on the calling thread.
            sp().edit().commit();
        }
    }

    /**
     * 迁移外部数据，按值的类型保存
     */
    public static void saveValue(String key, Object value) {
        if (appContext == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = sp().edit();
        // Only Boolean, Integer and Long keep their type. Anything else, such as a Float of 1.5,
        // is stored as the string 1.5 and must be read back with a string getter.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Each string getter below returns an empty string when its key was never written or when init
     * has not run.
     */
    public static String getPpu() { return getString("ppu"); }
    public static void setPpu(String v) { putString("ppu", v); }
    public static String getUserId() { return getString("userid"); }
    public static void setUserId(String v) { putString("userid", v); }
    /** 自动登录时读取的用户ID，与{@link #getUserId()}同一项 */
    public static String getCachedUserId() { return getString("userid"); }
    public static String getName() { return getString("name"); }
    public static void setName(String v) { putString("name", v); }
    public static String getNickName() { return getString("nickname"); }
    /**
     * Alias of getNickName that reads the same nickname key.
     */
    public static String getNickname() { return getNickName(); }
    public static void setNickName(String v) { putString("nickname", v); }
    public static String getEmail() { return getString("email"); }
    public static void setEmail(String v) { putString("email", v); }
    public static String getMobile() { return getString("mobile"); }
    public static void setMobile(String v) { putString("mobile", v); }
    public static String getPhone() { return getString("phone"); }
    public static void setPhone(String v) { putString("phone", v); }
    public static String getEncryptedPassword() { return getString("enc_password"); }
    public static void setEncryptedPassword(String v) { putString("enc_password", v); }
    public static void setSavedPassword(String v) { putString("saved_password", v); }
    public static void setPassword(String v) { putString("password", v); }
    public static String getLoginToken() { return getString("login_token"); }
    public static void setLoginToken(String v) { putString("login_token", v); }
    public static void setAuthToken(String v) { putString("auth_token", v); }
    public static void setDeviceId(String v) { putString("device_id", v); }
    public static void setThirdLoginType(String v) { putString("third_login_type", v); }
    public static void setLastAccount(String v) { putString("last_account", v); }
    public static void setAccountName(String v) { putString("account_name", v); }
    public static String getCityDir() { return getString("city_dir"); }
    public static String getFaceUrl() { return getString("face_url"); }

    public static int getGender() {
        // Read as an int with a default of 0. A write through saveValue with an Integer value
        // under gender fills it.
        return appContext == null ? 0 : sp().getInt("gender", 0);
    }

    public static boolean isLoggedIn() { return getBoolean("logged_in"); }
    public static void setLoggedIn(boolean v) { putBoolean("logged_in", v); }
    public static boolean isPasswordSet() { return getBoolean("password_set"); }
    public static void setPasswordSet(boolean v) { putBoolean("password_set", v); }
    public static boolean isPhoneVerified() { return getBoolean("phone_verified"); }
    public static void setPhoneVerified(boolean v) { putBoolean("phone_verified", v); }
    public static boolean isMobileLogin() { return getBoolean("mobile_login"); }
    public static void setMobileLogin(boolean v) { putBoolean("mobile_login", v); }
    public static boolean isDataMissing() { return getBoolean("data_missing"); }
    public static void setDataMissing(boolean v) { putBoolean("data_missing", v); }
    public static void setUserInfoSaved(boolean v) { putBoolean("userinfo_saved", v); }

    public static void setQqBound(boolean v) { putBoolean("qq_bound", v); }
    public static void setSinaBound(boolean v) { putBoolean("sina_bound", v); }
    public static void setWechatBound(boolean v) { putBoolean("wechat_bound", v); }

    /**
     * Aliases that write the same keys as setQqBound and setWechatBound.
     */
    public static void setQQBound(boolean v) { setQqBound(v); }
    public static void setWeixinBound(boolean v) { setWechatBound(v); }

    /**
     * 第三方登录信息："授权码或第三方 uid,平台"
     */
    public static void saveThirdLoginInfo(String info) {
        putString("third_login_info", info);
    }

    /**
     * 微信授权回调得到的 code；非空时表示有一次待完成的微信登录(见 AccountCleaner.hasPendingLogin)
     */
    public static void saveWxCode(String code) {
        putString("wx_code", code);
        // The pending flag follows the code: a null or empty code clears the flag, and any other
        // code sets it. A null code itself is stored as an empty string.
        putBoolean("wx_pending", code != null && !code.isEmpty());
    }

    /**
     * Package-private. AccountCleaner wraps these three accessors for callers outside the package.
     */
    static String getWxCode() {
        return getString("wx_code");
    }

    static boolean isWxPending() {
        return getBoolean("wx_pending");
    }

    static void setWxPending(boolean pending) {
        putBoolean("wx_pending", pending);
    }

    /**
     * 用户信息请求所用的凭证：当前会话的 PPU
     */
    public static String getUserInfoParam() {
        return getPpu();
    }

    /**
     * 注册页带到帐号登录页的手机号
     */
    public static void saveLastPhone(String phone) {
        putString("last_phone", phone);
    }

    public static String getLastPhone() {
        return getString("last_phone");
    }

    /**
     * 移除第三方登录的授权ID
     */
    public static void removeOauthId() {
        // Removes only the oauth_id key. A missing key is not an error.
        if (appContext != null) {
            sp().edit().remove("oauth_id").apply();
        }
    }
}
