/*
 * Output interface for SDK log lines, with a tag and an optional throwable.
 */
package com.dortefen.loginsdk.external;

/**
 * 登录SDK日志输出接口，接入方可自定义
 */
public interface ILogger {
    void setTag(String tag);

    void log(String msg);

    void log(String msg, Throwable throwable);
}
