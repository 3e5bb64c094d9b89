/*
 * Public entry point for choosing threads: executor maps a level to one of the shared pools from
 * ExecutorCreator, background and async wrap those same pools as RxJava Schedulers, and mainThread
 * returns the Android main-thread scheduler. Because the schedulers wrap the singleton pools, work
 * sent through async() and through executor(ASYNC) shares the same threads and queue.
 */
package com.dortefen.guchejia.carlist.http;

import android.support.annotation.IntDef;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.Executor;

/**
 * 线程调度配置入口
 */
public class WBSchedulers {

    public static final int BACKGROUND = 0;
    public static final int ASYNC = 1;
    /**
     * SINGLE is not public, so callers outside this package cannot name it. The executor maps it
     * to the single-thread pool.
     */
    @Deprecated
    static final int SINGLE = 2;//尽量不使用

    /**
     * SOURCE retention makes this a lint check only; at run time any int passes through unchecked.
     */
    @IntDef({BACKGROUND, ASYNC, SINGLE})
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {

    }

    /**
     * 通用线程池
     * 内部会调用并发的基本配置{@link Runtime#availableProcessors()}
     */
    public static Executor executor(@Level int level) {
        return ExecutorCreator.executor(level);
    }

    /**
     * 后台的线程池概念
     */
    public static Scheduler background() {
        return BackgroundScheduler.INSTANCE;
    }

    /**
     * 异步线程池
     */
    public static Scheduler async() {
        return AsyncScheduler.INSTANCE;
    }

    /**
     * Main Thread
     */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    private static class BackgroundScheduler {
        /**
         * Built once, on the first call to background(), around the same executor instance that
         * executor(BACKGROUND) returns.
         */
        static final Scheduler INSTANCE = Schedulers.from(executor(WBSchedulers.BACKGROUND));
    }

    private static class AsyncScheduler {
        static final Scheduler INSTANCE = Schedulers.from(executor(WBSchedulers.ASYNC));
    }
}
