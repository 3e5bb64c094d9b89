package com.dortefen.wmda.util;

import android.util.Log;

import com.dortefen.wmda.api.EventLogCallBack;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK's switches, clock, action ids and logging. Lines go to logcat at or above logLevel, and
 * every line also goes to the app's EventLogCallBack when one is set.
 */
public class WmdaUtils {
    public static boolean debugMode = false;
    public static int logLevel = Log.WARN;
    /** Fragments are tracked automatically unless enableAutoTrackFragment(false) turns it off. */
    public static boolean autoTrackFragment = true;
    public static boolean showCirclableView = false;

    private static EventLogCallBack eventLogCallBack;
    private static final AtomicLong actionId = new AtomicLong();

    public static void setEventLogCallBack(EventLogCallBack callBack) {
        eventLogCallBack = callBack;
    }

    /** Starts the action ids of this process from the current time, so they don't repeat across runs. */
    public static void setup() {
        actionId.set(System.currentTimeMillis());
    }

    public static long nextActionId() {
        return actionId.incrementAndGet();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void logInfo(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void logError(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    public static void logEvent(String tag, String name, Object event) {
        log(Log.DEBUG, tag, name + ": " + event, null);
    }

    public static void logCost(String tag, String name, long start) {
        log(Log.DEBUG, tag, name + " cost " + (now() - start) + "ms", null);
    }

    protected static void log(int level, String tag, String message, Throwable throwable) {
        if (debugMode || level >= logLevel) {
            Log.println(level, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
        }
        EventLogCallBack callBack = eventLogCallBack;
        if (callBack != null) {
            if (throwable == null) {
                callBack.onEventLog(tag + ": " + message);
            } else {
                callBack.onEventLog(tag + ": " + message, throwable);
            }
        }
    }
}
