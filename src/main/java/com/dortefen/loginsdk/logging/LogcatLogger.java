/*
 * Sends SDK log output to Android logcat at debug level under the tag set through setTag, which
 * LoginLog.setLogger supplies.
 */
package com.dortefen.loginsdk.logging;

import android.util.Log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * 输出到Logcat
 */
public class LogcatLogger implements ILogger {
    String tag;

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void log(String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }
}
