/*
 * Adds a display name to ThreadPoolExecutor: toString prefixes the pool's own description with
 * that name, falling back to a fixed default while setName has not been called, and each task
 * start is passed to TUtils.log before it runs.
 */
package com.dortefen.guchejia.carlist.http;

import android.support.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    @Nullable
    private String mTagName;

    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        TUtils.log("beforeExecute new runnable: ", t.toString(), ",", r.toString());
        super.beforeExecute(t, r);
    }

    public void setName(String mTagName) {
        this.mTagName = mTagName;
    }

    /**
     * The fallback is used only while mTagName is null; an empty string set through setName is
     * returned as is.
     */
    public String name() {
        return null == mTagName ? "58App-ThreadPool" : mTagName;
    }

    @Override
    public String toString() {
        return name() + "|" + super.toString();
    }
}
