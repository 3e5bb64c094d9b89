package com.dortefen.deviceid.utils;

import android.util.Log;

/**
 * Debug log of the device-id module, under the tag "xxzl" unless a tag is given.
 */
public class LogUtil {
    private static final String TAG = "xxzl";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * The object's toString, "null" for none; requests and receivers describe themselves that way.
     */
    public static String toLogString(Object obj) {
        return obj == null ? "null" : obj.toString();
    }
}
