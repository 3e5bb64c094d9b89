package com.android.gmacs.downloader.resumable;

/**
 * Created by class name in init. Called on the UI thread after a failure reaches a callback.
 */
public interface RetryHandler {
    /**
     * RetryHandler第一个通用接口
     * @param request 目前主要是指Request2
     */
    void retry(Request2 request);
}
