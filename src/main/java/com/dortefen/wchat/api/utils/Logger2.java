package com.dortefen.wchat.api.utils;

import android.util.Log;

/**
 * Log output of the SDK's Java layer.
 */
public class Logger2 {

    private static final String TAG = "wchat";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
