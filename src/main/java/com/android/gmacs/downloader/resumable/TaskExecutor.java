package com.android.gmacs.downloader.resumable;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor implements Executor2 {

    /**
     * Static and shared by all callers. It is built by the first init call and resized by a later
     * one.
     */
    private static ThreadPoolExecutor executor;

    /**
     * 线程池初始化
     *
     * @param initialPoolSize  初始线程数,若为0则表示闲置一段时间后所有线程都会清退(取决于keepAliveTime)
     * @param maxPoolSize      最大线程数
     * @param keepAliveTime    超过该时长没有新任务,则回收线程
     * @param keepAliveTimeUnit keepAliveTime的单位
     */
    public synchronized void init(int initialPoolSize, int maxPoolSize, long keepAliveTime, TimeUnit keepAliveTimeUnit) {
        // A later call (the app's config after the library's defaults) resizes the pool it built.
        if (executor == null) {
            // With an unbounded queue, no threads start beyond initialPoolSize, or beyond one when
            // it is 0. maxPoolSize must be >= initialPoolSize and > 0.
            executor = new ThreadPoolExecutor(initialPoolSize, maxPoolSize, keepAliveTime, keepAliveTimeUnit, new LinkedBlockingDeque<Runnable>());
            // Core threads also time out, so the pool drains to zero threads after keepAliveTime
            // idle.
            executor.allowCoreThreadTimeOut(true);
        } else {
            // The core size may never exceed the maximum, so the one that shrinks is set first.
            if (maxPoolSize < executor.getCorePoolSize()) {
                executor.setCorePoolSize(initialPoolSize);
                executor.setMaximumPoolSize(maxPoolSize);
            } else {
                executor.setMaximumPoolSize(maxPoolSize);
                executor.setCorePoolSize(initialPoolSize);
            }
            executor.setKeepAliveTime(keepAliveTime, keepAliveTimeUnit);
        }
    }

    /**
     * 将任务提交给线程池
     *
     * @param command 要执行的任务
     */
    @Override
    public void execute(Runnable command) {
        // Calling before init throws. A null command is silently dropped.
        if (executor == null) {
            throw new RuntimeException("please init Executor by calling init()");
        } else {
            if (command != null) {
                executor.execute(command);
            }
        }
    }

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }

    private static class ExecutorHolder {
        public static TaskExecutor INSTANCE = new TaskExecutor();
    }
}
