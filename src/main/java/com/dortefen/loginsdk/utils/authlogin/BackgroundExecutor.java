/*
 * Eager singleton wrapping one single-thread executor, so submitted tasks run one at a time in
 * submission order.
 */
package com.dortefen.loginsdk.utils.authlogin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录SDK后台任务的单线程执行器
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * The worker is a daemon thread, so it does not keep the process alive at exit, and queued
     * tasks may never run.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "loginsdk-background");
        t.setDaemon(true);
        return t;
    });

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
