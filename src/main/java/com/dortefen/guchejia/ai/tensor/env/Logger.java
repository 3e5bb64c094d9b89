/*
 * Each method runs the message through String.format first, so it must be a valid format string
 * for the given arguments.
 */
package com.dortefen.guchejia.ai.tensor.env;

import android.util.Log;

/**
 * Log wrapper of the recognition code, under one tag.
 */
public final class Logger {
    private static final String TAG = "tensor";

    public void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public void e(Throwable t, String format, Object... args) {
        Log.e(TAG, String.format(format, args), t);
    }
}
