/*
 * Every method passes the message through String.valueOf, so a null message is logged as "null"
 * rather than reaching Log as null. nativeLog writes at info level under the fixed tag gmacs.
 */
package com.common.gmacs.utils;

import android.util.Log;

/**
 * IM日志，loggable为false时只输出错误日志
 */
public class GLog {

    public static boolean loggable = true;

    private static final String TAG = "gmacs";

    public static void d(String tag, String msg) {
        if (loggable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (loggable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 需要和native日志写在一起的日志
     */
    public static void nativeLog(String msg) {
        if (loggable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
