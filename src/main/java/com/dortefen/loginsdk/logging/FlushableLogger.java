/*
 * An ILogger whose buffered output can also be acted on through flush.
 */
package com.dortefen.loginsdk.logging;

import com.dortefen.loginsdk.external.ILogger;

/**
 * 可把缓存的日志清空/落盘的日志输出
 */
public interface FlushableLogger extends ILogger {
    void flush();
}
