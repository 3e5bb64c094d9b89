/*
 * A shared RetryHandler whose retry does nothing, for callers that need a handler but must not
 * retry.
 */
package com.android.gmacs.downloader.resumable;

/**
 * 无操作回调类
 */
public class NoOpCallback implements RetryHandler {

    @Override
    public void retry(Request2 request) {

    }

    private NoOpCallback() {

    }

    public static NoOpCallback getInstance() {
        return NoOpHolder.INSTANCE;
    }

    public static class NoOpHolder {
        public static NoOpCallback INSTANCE = new NoOpCallback();
    }
}
