/*
 * Builds and hands out process-wide executors chosen by an integer level: an unbounded
 * single-thread pool and two bounded, CPU-sized pools for background and async work. Each pool
 * lives in its own holder class, so it is created on the first use of that level and reused by
 * every later call. The two bounded pools share one shape: a 128-slot queue, numbered threads from
 * NamedThreadFactory, dropping of the oldest queued task when saturated, and a one-second idle
 * timeout that also applies to core threads.
 */
package com.dortefen.guchejia.carlist.http;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class ExecutorCreator {

    @NonNull
    /**
     * 执行的线程规则配置
     * 请使用WBSchedulers调用
     */
    public static Executor executor(@WBSchedulers.Level int configure) {
        // SINGLE gets the single-thread pool. Any other level except ASYNC, including unknown
        // values, gets the background pool.
        Executor executor;
        switch (configure) {
            case WBSchedulers.ASYNC:
                executor = AsyncHolder.INSTANCE;
                break;
            case WBSchedulers.SINGLE:
                executor = SingleHolder.INSTANCE;
                break;
            case WBSchedulers.BACKGROUND:
                executor = BackgroundHolder.INSTANCE;
                break;
            default:
                executor = BackgroundHolder.INSTANCE;
                break;
        }
        return executor;
    }

    /**
     * 创建一个单线程的线程池，线程名前缀为"58App-Single-Thread"
     */
    private static Executor newSinglePool() {
        // One worker runs tasks strictly in submission order, and the queue from Executors is
        // unbounded, so it never rejects for lack of space.
        ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory("58App-Single-Thread", 3));
        TUtils.log("new Executor:", service.toString());
        return service;
    }

    private static class SingleHolder {

        /**
         * The JVM initializes this holder once, on first access, which makes the lazy creation
         * thread-safe without locks.
         */
        static final Executor INSTANCE = newSinglePool();
    }
    /**
     * 后台线程池
     *
     */
    private static class BackgroundHolder {

        static final Executor INSTANCE = background();
        /*后台线程池*/
        @NonNull
        private static Executor background() {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            // With 4 CPUs, core is max(5, 5) = 5 and max is max(9, 5) = 9; with 2 CPUs, core is
            // max(3, 5) = 5 and max is max(5, 5) = 5.
            int coreCount = Math.max(cpuCount + 1, 5);//最低支持5个线程同时工作1+cpu个数
            int maxCount = Math.max(cpuCount * 2 + 1, coreCount);//最大支持1+2倍cpu个数
            // ThreadPoolExecutor adds threads beyond coreCount only when this queue is full, so
            // extra threads appear only after 128 tasks are waiting.
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);//限制队列长度
            NamedThreadFactory factory = new NamedThreadFactory("58App-Background-Thread", 3);
            // The head of the queue is removed and the new task resubmitted, so the removed task
            // never runs.
            RejectedExecutionHandler reject = new ThreadPoolExecutor.DiscardOldestPolicy() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    super.rejectedExecution(r, e);
                    TUtils.log("reject runnable:", r.toString(), ",", e.toString());
                }
            };//ThreadPoolExecutor.AbortPolicy 默认是抛出拒绝异常，这里直接丢弃最旧的任务，不抛异常
            long keepLiveSeconds = 1;//超时断开的时间
            NamedThreadPoolExecutor executor = new NamedThreadPoolExecutor(coreCount, maxCount, keepLiveSeconds, TimeUnit.SECONDS, queue, factory, reject);
            executor.setName("58App-Background");
            // With core timeout on, an idle pool shrinks to zero threads after one second, and the
            // next task starts a fresh thread.
            executor.allowCoreThreadTimeOut(true);//核心线程在空闲时间内是否销毁
            TUtils.log("new Executor:" + android.os.Process.myPid(), "|", executor.toString());
            return executor;
        }
    }

    /**
     * 异步线程池
     */
    private static class AsyncHolder {

        static final Executor INSTANCE = async();

        /*异步线程池*/
        @NonNull
        private static Executor async() {
            int cpuCount = Runtime.getRuntime().availableProcessors();//获取CPU核心数
            int coreCount = Math.max(cpuCount + 1, 4);//4
            // The cast truncates: 8 CPUs give core max(9, 4) = 9 and max max((int) 10.6, 9) = 10;
            // 4 CPUs give core 5 and max max(5, 5) = 5, so that pool never grows past its core.
            int maxCount = Math.max((int) (cpuCount * 1.2 + 1), coreCount);//1.2+1
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);
            // Priority 4 here and 3 for the background and single pools, both below
            // Thread.NORM_PRIORITY.
            NamedThreadFactory factory = new NamedThreadFactory("58App-Async-Thread", 4);
            RejectedExecutionHandler reject = new ThreadPoolExecutor.DiscardOldestPolicy() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    super.rejectedExecution(r, e);
                    TUtils.log("reject runnable:", r.toString(), ",", e.toString());
                }
            };
            long keepLiveSeconds = 1;//超时断开的时间
            NamedThreadPoolExecutor executor = new NamedThreadPoolExecutor(coreCount, maxCount, keepLiveSeconds, TimeUnit.SECONDS, queue, factory, reject);
            executor.setName("58App-Async");
            executor.allowCoreThreadTimeOut(true);
            TUtils.log("new Executor:" + android.os.Process.myPid(), "|", executor.toString());
            return executor;
        }
    }

    /**
     * Extends AtomicLong so the factory is its own counter; incrementAndGet numbers threads from 1
     * per factory, even when threads are created concurrently.
     */
    private static class NamedThreadFactory extends AtomicLong implements ThreadFactory {

        private static final long serialVersionUID = -1401163056383184497L;

        private String mPrefix;
        private int mPriority;

        public NamedThreadFactory(String prefix, int priority) {
            mPrefix = prefix;
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mPrefix + " #" + incrementAndGet());
            thread.setPriority(mPriority);
            return thread;
        }

    }
}
