/*
 * Checks whether any frame of a thread's stack, as rendered by StackTraceElement.toString,
 * contains one of the given keywords, using StringUtil2.containsAny for the match.
 */
package com.dortefen.deviceid.utils;

import android.util.Log;

public class ThreadUtil {
    public static boolean checkStackTrace(Thread thread, String[] keywords) {
        // Invalid arguments are logged and reported as no match, not thrown.
        if (thread == null || keywords == null || keywords.length == 0) {
            Log.i("ThreadUtil","checkStackTrace: invalid param");
            return false;
        }
        StackTraceElement[] stackTrace = thread.getStackTrace();
        return checkStackElements(stackTrace, keywords);
    }

    public static boolean checkStackElements(StackTraceElement[] stes, String[] keywords) {
        for (StackTraceElement stackTraceElement : stes) {
            // Each frame's toString includes the class, method and source location, so keywords
            // can match any of these.
            if (StringUtil2.containsAny(stackTraceElement.toString(), keywords)) {
                return true;
            }
        }
        return false;
    }

}
