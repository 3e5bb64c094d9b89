/*
 * Forwards to CookieStore.save, so session entries merge into the same preferences file as the
 * other cookies.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;

import java.util.Map;

/**
 * 保存登录会话(uid、PPU)，后续请求以 Cookie 携带
 */
public class SessionUtils {

    public static void saveSession(Context context, Map<String, String> session) {
        CookieStore.save(context, session);
    }
}
