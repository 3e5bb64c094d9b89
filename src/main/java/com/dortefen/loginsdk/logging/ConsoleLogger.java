/*
 * Wraps another ILogger and prefixes each message: prefix "pkg" with message "hi" becomes "[pkg]
 * hi". setTag passes through unchanged.
 */
package com.dortefen.loginsdk.logging;

import com.dortefen.loginsdk.external.ILogger;

/**
 * 日志级别2：日志加上包名前缀后交给内部 logger 输出
 */
public class ConsoleLogger implements ILogger {

    private final String prefix;
    private final ILogger inner;

    public ConsoleLogger(String prefix, ILogger inner) {
        this.prefix = prefix;
        this.inner = inner;
    }

    @Override
    public void setTag(String tag) {
        inner.setTag(tag);
    }

    @Override
    public void log(String msg) {
        inner.log("[" + prefix + "] " + msg);
    }

    @Override
    public void log(String msg, Throwable throwable) {
        // The throwable passes through untouched; only the message gets the prefix.
        inner.log("[" + prefix + "] " + msg, throwable);
    }
}
