/*
 * Persists cookie name/value pairs in a private SharedPreferences file and reads them back as
 * strings. save merges into the existing entries rather than replacing them, and clear removes all
 * entries; both write with apply, so the disk write finishes asynchronously.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录SDK请求携带的 Cookie(uid、PPU)，由登录成功后保存，注销时清除。
 */
public class CookieStore {

    private static final String NAME = "com.dortefen.loginsdk.cookies";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, Map<String, String> cookies) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // Null values are stored as empty strings, since putString with null would remove the
            // key.
            editor.putString(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        editor.apply();
    }

    /**
     * Same behaviour as save, including the merge.
     */
    public static void saveCookies(Context context, Map<String, String> cookies) {
        save(context, cookies);
    }

    public static Map<String, String> getCookies(Context context) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : sp(context).getAll().entrySet()) {
            // String.valueOf turns any non-string entry into its text form.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
