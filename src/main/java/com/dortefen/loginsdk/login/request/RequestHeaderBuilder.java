/*
 * Provides a per-install device key kept in private shared preferences, and copies user profile
 * fields into LoginPrefs.
 */
package com.dortefen.loginsdk.login.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.util.UUID;

/**
 * 请求中标识设备的设备键(首次使用时生成并保存)，以及自动登录后回填的用户资料
 */
public class RequestHeaderBuilder {

    private static final String NAME = "com.dortefen.loginsdk.device";

    /**
     * Synchronized so that two threads calling it for the first time cannot create and store
     * different keys. The key is a random UUID with the dashes removed, which gives 32 hex
     * characters.
     */
    public static synchronized String getDeviceKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String key = sp.getString("device_key", "");
        if (key.isEmpty()) {
            key = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk asynchronously, while the in-memory preferences already return
            // the new key.
            sp.edit().putString("device_key", key).apply();
        }
        return key;
    }

    /**
     * 请求携带的设备标识
     */
    public static String build(Context context) {
        return getDeviceKey(context);
    }

    public static void saveUserInfo(Context context, String userId, String mobile, String areaCode,
                                    String nickName, String headUrl, int userType) {
        LoginPrefs.setUserId(userId);
        LoginPrefs.setMobile(mobile);
        LoginPrefs.setNickName(nickName);
        LoginPrefs.setName(headUrl);
    }
}
