/*
 * Runs a background computation on a thread pool and delivers progress and the final result to
 * callbacks on the main thread. executeOnExecutor moves the task from PENDING to RUNNING, calls
 * onPreExecute on the calling thread, stores the params in the worker and hands the FutureTask to
 * an executor. The worker runs doInBackground and posts the result through a main-looper Handler,
 * which calls finish and so onPostExecute or onCancelled. Each instance can be executed only once,
 * while the pool, the serial executor and the handler are static and shared by every task.
 */
package com.dortefen.loginsdk.model.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dortefen.loginsdk.logging.LoginLog;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定义一个并发的AsyncTask。
 * <p/>
 * 与AsyncTask不同的地方在于，该AsyncTask·可以执行并发。
 */
@SuppressWarnings("unused")
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {
    private static final String TAG = "AsyncTask";

    /**
     * Keeps 15 core threads. With the 128-slot queue below, threads beyond the core are created
     * only once the queue is full, up to 128 in total.
     */
    private static final int CORE_POOL_SIZE = 15;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Idle threads above the core count stop after one second.
     */
    private static final int KEEP_ALIVE_SECONDS = 1;

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Numbers threads from 1 upward; for example, the first is named "LoginSDK AsyncTask #1".
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "LoginSDK AsyncTask #" + threadCount.getAndIncrement());
        }
    };

    /**
     * Bounded to 128 waiting runnables. When all 128 threads are busy and this queue is full,
     * DiscardOldestPolicy drops the oldest queued runnable to admit the new one, and a runnable
     * dropped this way never runs.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);

    /**
     * 自定义的线程池，在此处定义了自己的线程池。
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            POOL_WORK_QUEUE,
            THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Runs submitted runnables one at a time in submission order, each on THREAD_POOL_EXECUTOR.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Bound to the main looper, so finish, onPostExecute, onCancelled and onProgressUpdate run on
     * the main thread, whichever thread posts the message.
     */
    private static final InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

    /**
     * Volatile so a change made by setDefaultExecutor is seen by execute calls on
     * any thread.
     */
    private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

    /**
     * Moves only forward: PENDING to RUNNING in executeOnExecutor, then RUNNING to FINISHED in
     * finish.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link ConcurrentAsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    /**
     * 初始化方法
     */
    public static void init() {
        sHandler.getLooper(); // ensure handler is created
    }

    /**
     * 设置默认执行的线程池
     */
    public static void setDefaultExecutor(Executor exec) {
        // Affects only execute calls made afterwards, including the static execute(Runnable);
        // tasks already submitted keep their executor.
        sDefaultExecutor = exec;
    }

    /**
     * Written on the calling thread in executeOnExecutor and on the main thread in finish;
     * volatile so that getStatus on any thread sees the latest value.
     */
    private volatile Status mStatus = Status.PENDING;

    /**
     * Set by cancel before the future is cancelled. finish reads it to choose onCancelled, and
     * publishProgress reads it to drop updates.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Stays false only if the future was cancelled before call ran. In that case done posts a
     * result itself, so finish still runs for the task.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params, Result> mWorker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            // Marks that call started, so done will not post a second result.
            mTaskInvoked.set(true);

            // Runs the work at background thread priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The result is posted from the worker thread as soon as doInBackground returns,
            // before the future completes.
            return postResult(doInBackground(params));
        }
    };

    /**
     * Runs on whichever thread completes the future: the pool thread after call returns, or the
     * cancelling thread if the task is cancelled before it starts.
     */
    private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
        @Override
        protected void done() {
            try {
                // On normal completion call has already posted the result, so this posts nothing.
                // get does not block here because done runs after completion.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                LoginLog.logThrowable(TAG, e);
            } catch (ExecutionException e) {
                // Rethrown on the pool thread, so an exception from doInBackground never reaches
                // onPostExecute or onCancelled.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // Cancelled before call ran, so a null result is posted and finish calls
                // onCancelled(null).
                postResultIfNotInvoked(null);
            }
        }
    };

    /**
     * Posts only when the worker never started, so this path and call never both post for one
     * task.
     */
    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    @SuppressWarnings("unchecked")
    private Result postResult(Result result) {
        @SuppressWarnings("unused")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new MessagePayload<>(this, result));
        message.sendToTarget();
        return result;
    }

    public final Status getStatus() {
        return mStatus;
    }

    /**
     * Runs on a pool thread with the params passed to execute; its return value is posted to
     * finish.
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs synchronously on the thread that calls execute, before the task is submitted.
     */
    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the main thread once for each publishProgress call made while the task is not
     * cancelled.
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Runs on the main thread instead of onPostExecute when cancel was called before finish. The
     * result is null if the worker never started, and the default implementation delegates to the
     * no-argument form.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Sets the flag before cancelling the future, so a result that is already posted but not yet
     * handled still goes to onCancelled. The return value is false if the future had already
     * completed or been cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * 不在主线程使用，会阻塞调用线程
     */
    public final Result get() throws InterruptedException, ExecutionException {
        // Returns the doInBackground value. It throws CancellationException after cancel, or
        // ExecutionException wrapping what doInBackground threw.
        return mFuture.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // Throws TimeoutException if the result is not ready in time; the task keeps running.
        return mFuture.get(timeout, unit);
    }

    public final ConcurrentAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Reads sDefaultExecutor at call time, so setDefaultExecutor changes the executor that
        // later calls use.
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * 使用指定的线程池
     */
    public final ConcurrentAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                           Params... params) {
        // A task runs only once: a second call throws, whether the first run is still going or has
        // finished.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
				default:
					break;
            }
        }

        // Set before onPreExecute and before submission, so an execute call made from inside
        // onPreExecute is rejected.
        mStatus = Status.RUNNING;
        onPreExecute();

        // Must be stored before the future is handed to the executor, because call reads the
        // params on the pool thread.
        mWorker.params = params;
        exec.execute(mFuture);

        return this;
    }

    /**
     * 使用默认的线程池执行Runnable
     */
    public static void execute(Runnable runnable) {
        // Runs a plain runnable on the current default executor, with no main-thread callbacks.
        sDefaultExecutor.execute(runnable);
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            @SuppressWarnings("unused")
            Message message = sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new MessagePayload<>(this, values));
            message.sendToTarget();
        }
    }

    /**
     * Called on the main thread by the handler.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // Set after the callback, so getStatus still reports RUNNING inside onPostExecute or
        // onCancelled.
        mStatus = Status.FINISHED;
    }

    /**
     * Holds the params for the single call; they are set in executeOnExecutor before submission.
     */
    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // Both message kinds carry a MessagePayload. For a result, data is a one-element
            // array; for progress, it is the Progress array.
            MessagePayload result = (MessagePayload) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
				default:
					break;
            }
        }
    }

    /**
     * Chains runnables so only one runs at a time. Each runnable is wrapped to schedule the next
     * when it ends, even if it throws, and a new one is started directly only when none is active.
     * For example, if A, B and C are submitted together, A starts at once, B starts when A ends,
     * and C starts after B.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Nothing is running, so the chain starts now; otherwise the running wrapper's finally
            // starts this runnable later.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Both methods synchronize on the executor, so polling and the active check cannot
            // interleave. An empty deque sets active to null, which lets the next execute restart
            // the chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * Pairs a task with its result or progress values, so the static handler calls back the right
     * instance.
     */
    private static class MessagePayload<Data> {
        final ConcurrentAsyncTask task;
        final Data[] data;

        MessagePayload(ConcurrentAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
