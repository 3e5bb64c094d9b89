/*
 * Configures the static LoginLog facade from a tag, an optional caller-supplied logger and a
 * numeric level. Level 0 disables logging; level 1 wraps the inner logger in a FileLogger and
 * level 2 in a ConsoleLogger. When no inner logger is given, a LogcatLogger is used. process
 * returns true unless setup throws, in which case the failure is reported through LoginLog itself
 * and false is returned.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.external.ILogger;
import com.dortefen.loginsdk.logging.ConsoleLogger;
import com.dortefen.loginsdk.logging.FileLogger;
import com.dortefen.loginsdk.logging.LogcatLogger;
import com.dortefen.loginsdk.logging.LoginLog;

/**
 *
 * 日志初始化
 */

public class LogInitializer implements InitProcessor {
    private String tag;
    private ILogger logger;
    private int level;

    public LogInitializer(String tag, ILogger logger, int level) {
        this.tag = tag;
        this.logger = logger;
        this.level = level;
    }

    @Override
    public boolean process(Context context) {
        try {
            // Any non-zero level enables logging, but LoginLog.isEnabled also needs a logger to be
            // set, so levels other than 1 or 2 enable the flag without installing a logger here.
            LoginLog.enabled = (level != 0);
            if (LoginLog.enabled) {
                // A caller-supplied logger takes priority; the logcat fallback is created only
                // when none was given.
                ILogger innerLogger = logger != null ? logger : new LogcatLogger();
                switch (level) {
                    case 1:
                        LoginLog.setLogger(new FileLogger(tag, innerLogger));
                        break;
                    case 2:
                        LoginLog.setLogger(new ConsoleLogger(tag, innerLogger));
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            LoginLog.logMessageError("init log failed", e);
        }
        return false;
    }
}
