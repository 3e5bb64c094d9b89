/*
 * Static logging facade for the SDK. Every method funnels into logMessage or logMessageError,
 * which forward to the installed ILogger only when enabled is true and a logger has been set;
 * otherwise the message is dropped. Logger failures are reported to logcat instead of propagating.
 * LogInitializer sets enabled and the logger during SDK startup.
 */
package com.dortefen.loginsdk.logging;

import android.util.Log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * 日志记录帮助类
 */

public class LoginLog {
    public static final String TAG = "LOGIN_SDK";

    /**
     * Set by LogInitializer; it has no effect until setLogger has also installed a logger.
     */
    public static boolean enabled = false;
    private static ILogger LOGGER;

    public static void log(String clazz, String function) {
        String msg = clazz + "#" + function;
        logMessage(msg);
    }

    /**
     * Joins the args with "|\t" after the message, e.g. ("A", "f", "m", "x", "y") gives "A#f|
     * m|\tx|\ty|\t"; null args add nothing. Returns before building the string when logging is
     * disabled.
     */
    public static void logWithArgs(String clazz, String function, String msg,
            String... args) {
        if (!isEnabled()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (args == null) {
            sb.append("");
        } else {
            for (int i = 0; i < args.length; i++) {
                sb.append(args[i]).append("|\t");
            }
        }
        sb.trimToSize();
        msg = clazz + "#" + function + "| " + msg + "|\t" + sb;
        logMessage(msg);
    }

    public static void logError(String clazz, String function,
                                Throwable throwable) {
        logMessageError(clazz + "#" + function, throwable);
    }

    @Deprecated
    public static void logDebug(String clazz, String function) {
        String msg = clazz + "#" + function;
        logMessage(msg);
    }

    @Deprecated
    public static void logDebugError(String clazz, String function,
                                     Throwable throwable) {
        logMessageError(clazz + "#" + function, throwable);
    }

    /**
     * @deprecated use {@link #logMessage} isntead
     */
    @Deprecated
    public static void logInfo(String clazz, String function) {
        String msg = clazz + "#" + function;
        logMessage(msg);
    }

    /**
     * @deprecated use {@link #logMessageError} isntead
     */
    @Deprecated
    public static void logInfoError(String clazz, String function,
                                    Throwable throwable) {
        logMessageError(clazz + "#" + function, throwable);
    }

    /**
     * @deprecated use {@link #logMessageError} isntead
     */
    @Deprecated
    public static void logThrowable(String msg, Throwable throwable) {
        logMessageError(msg, throwable);
    }

    /**
     * @deprecated use {@link #logMessage} isntead
     */
    @Deprecated
    public static void logVerbose(String clazz, String function) {
        String msg = clazz + "#" + function;
        logMessage(msg);
    }

    /**
     * @deprecated use {@link #logMessageError} isntead
     */
    @Deprecated
    public static void logVerboseError(String clazz, String function,
                                       Throwable throwable) {
        logMessageError(clazz + "#" + function, throwable);
    }

    public static void logMessage(String msg) {
        if (!isEnabled()) {
            return;
        }
        try {
            LOGGER.log(msg);
        } catch (Throwable t) {
            Log.i(TAG, "log failed", t);
        }
    }

    public static void logMessageError(String msg, Throwable t) {
        if (!isEnabled()) {
            return;
        }
        try {
            LOGGER.log(msg, t);
        } catch (Exception e) {
            Log.i(TAG, "log failed", e);
        }
    }

    /**
     * Every installed logger gets its tag overwritten with TAG, so loggers built with a tag of
     * their own still receive "LOGIN_SDK" through setTag.
     */
    public static void setLogger(ILogger logger) {
        LOGGER = logger;
        LOGGER.setTag(TAG);
    }

    /**
     * Only loggers implementing FlushableLogger do anything here; for others the call does
     * nothing.
     */
    public static void flush() {
        if (LOGGER instanceof FlushableLogger) {
            ((FlushableLogger) LOGGER).flush();
        }
    }

    private static boolean isEnabled() {
        return enabled && LOGGER != null;
    }
}
