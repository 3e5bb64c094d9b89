package com.dortefen.wchat.api.utils;

import com.dortefen.wchat.api.Define;

/**
 * Reports failures of native calls: logs them and hands them to the exception callback the app
 * set (ClientManager forwards it to analytics).
 */
public class NativeUtils {

    public static final String DEFAULT_TAG = "4004";

    private static volatile Define.NativeMethodExceptionCallback exceptionCallback;

    public static void setExceptionCallback(Define.NativeMethodExceptionCallback callback) {
        exceptionCallback = callback;
    }

    public static void reportException(Throwable t) {
        reportError(String.valueOf(t), false);
    }

    public static void reportError(String msg, boolean retry) {
        reportTaggedError(DEFAULT_TAG, msg, retry);
    }

    public static void reportTaggedError(String tag, String msg, boolean retry) {
        Logger2.logError(tag + " " + msg);
        Define.NativeMethodExceptionCallback cb = exceptionCallback;
        if (cb != null) {
            cb.onCatch(tag, msg, retry);
        }
    }

    public static void handleNativeError(Throwable t) {
        reportException(t);
    }
}
