package com.android.gmacs.downloader.resumable;

/**
 * init can create one by class name through its no-arg constructor.
 */
public interface Executor2 {
    /**
     * Executor第一个通用接口
     * @param runnable Runnable
     */
    void execute(Runnable runnable);
}
