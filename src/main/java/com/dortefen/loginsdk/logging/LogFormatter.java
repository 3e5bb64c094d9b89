/*
 * Turns a millisecond timestamp and a message into one log line: date and time to the millisecond,
 * a space, then the message.
 */
package com.dortefen.loginsdk.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志行格式：时间 + 内容
 */
public class LogFormatter {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public String format(long time, String message) {
        return format.format(new Date(time)) + " " + message;
    }
}
