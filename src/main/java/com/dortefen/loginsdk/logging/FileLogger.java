/*
 * Sends each message both to the inner logger and to an AsyncLogWriter for the given folder.
 * Errors go through writeError with their throwable. flush clears the file rather than writing it
 * out.
 */
package com.dortefen.loginsdk.logging;

import com.dortefen.loginsdk.external.ILogger;

/**
 * 日志级别1：日志交给内部 logger 输出，同时异步写入日志文件(见 AsyncLogWriter)
 */
public class FileLogger implements FlushableLogger {

    private final ILogger inner;
    private final AsyncLogWriter writer;

    public FileLogger(String folderName, ILogger inner) {
        this.inner = inner;
        // Each FileLogger creates its own writer for the folder name it is given.
        this.writer = new AsyncLogWriter(folderName);
    }

    @Override
    public void setTag(String tag) {
        inner.setTag(tag);
    }

    @Override
    public void log(String msg) {
        inner.log(msg);
        writer.write(msg);
    }

    @Override
    public void log(String msg, Throwable throwable) {
        inner.log(msg, throwable);
        writer.writeError(msg, throwable);
    }

    /**
     * 清空日志文件
     */
    @Override
    public void flush() {
        writer.clear();
    }
}
