package com.dortefen.deviceid.utils;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error log of the device-id module: each line goes to the system log and, once the module knows
 * its context, to the rolling Log*.txt files of FileLogger in the app's files/xxzl_logs.
 */
public class ErrorLogger {
    private static FileLogger fileLogger;

    public static void log(String tag, String msg) {
        write(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable e) {
        write(tag, msg, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        write(tag, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        write(tag, msg, e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        write(tag, msg, e);
    }

    private static synchronized void write(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
        FileLogger logger = getFileLogger();
        if (logger != null) {
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            logger.write(time + " " + tag + ": " + msg + (e == null ? "" : " " + e) + "\n");
        }
    }

    private static FileLogger getFileLogger() {
        if (fileLogger == null) {
            Context context = PackageUtil.getContext();
            if (context != null) {
                fileLogger = new FileLogger(context.getFilesDir().getPath() + "/xxzl_logs");
            }
        }
        return fileLogger;
    }
}
