/*
 * Writes log lines to files without blocking the caller. write posts each message to a background
 * HandlerThread, which formats it with a timestamp and appends it to a thread-safe queue. A save
 * is scheduled when more than 10 lines are pending, or whenever the registered looper goes idle
 * with lines waiting. Saves and directory clears run one at a time on a single IO executor, which
 * drains the queue into a fresh LogFile each time. After stop, new lines, saves and clears are
 * ignored, and pending lines are discarded.
 */
package com.dortefen.loginsdk.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;

/**
 * 异步日志写入器
 */
public class AsyncLogWriter {
    private static final int MSG_WRITE = 0x01;
    private static final int MSG_SAVE = 0x02;
    private static final int MSG_CLEAR = 0x03;

    private boolean mStopped = false;
    private String logDirName;
    private LogFormatter formatter = new LogFormatter();
    private LinkedBlockingDeque<String> queue = new LinkedBlockingDeque<>();
    /**
     * A single thread serialises every save and clear, so two drains never write to the log file
     * at the same time; NORM_PRIORITY + 3 gives it priority 8.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "LoginSDK-LogThread-IO");
            thread.setPriority(Thread.NORM_PRIORITY + 3);
            return thread;
        }
    });

    private Handler handler;

    //主线程空闲时进行日志的保存工作
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // Only pending lines are saved, so an idle period with nothing queued opens no file.
            if (!queue.isEmpty()) {
                Log.d(LoginLog.TAG, "active save action for idle");
                scheduleSave();
            }
            // Staying registered lets every idle period save pending lines; the handler is removed
            // once the writer has stopped.
            return !mStopped;
        }
    };

    //日志写入
    public AsyncLogWriter(String logDirName) {
        this.logDirName = logDirName;
        HandlerThread handlerThread = new HandlerThread("LoginSDK-LogThread-Message",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        // Every public call is turned into a message to this looper, so the queue is only filled
        // from the handler thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_WRITE:
                        enqueue(msg.obj.toString());
                        break;
                    case MSG_SAVE:
                        registerIdleHandler();
                        break;
                    case MSG_CLEAR:
                        scheduleClear();
                        break;
                }
            }
        };
        // Registers on the constructing thread's looper, if it has one; the MSG_SAVE sent next
        // registers the same idle handler on the handler thread's own looper.
        registerIdleHandler();
        handler.obtainMessage(MSG_SAVE).sendToTarget();
    }

    /**
     * 主线程空闲时保存日志
     */
    private void registerIdleHandler() {
        Log.d(LoginLog.TAG, "set idle handler for log");

        // Uses the looper of whatever thread calls it: the constructing thread or the handler
        // thread when MSG_SAVE is processed.
        Looper looper = Looper.myLooper();
        if (looper == null || Looper.myQueue() == null) {
            // we need a Looper thread with MessageQueue
            Log.i(LoginLog.TAG, "skip for none-looper thread");
            return;
        }

        // Removing before adding keeps at most one registration of this idle handler on a given
        // queue when the method runs again.
        Looper.myQueue().removeIdleHandler(idleHandler);
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    private void enqueue(String message) {
        if (mStopped) {
            return;
        }
        String log = formatter.format(System.currentTimeMillis(), message);
        queue.add(log);
        // Size-triggered flush: with 10 lines already pending, the 11th line schedules a save
        // without waiting for an idle period.
        if (queue.size() > 10) {
            // action to save
            scheduleSave();
        }
    }

    /**
     * 保存日志
     */
    private void scheduleSave() {
        if (mStopped) {
            Log.d(LoginLog.TAG, "LogWriter has stopped, skip save action");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each save builds a new LogFile, rotates if the current file is too large,
                    // then opens it lazily through isOpen; if the file cannot be opened, the lines
                    // stay queued for a later save.
                    LogFile file = new LogFile(logDirName);
                    // 旋转日志目录
                    file.rotateIfNeeded();
                    if (!file.isOpen()) {
                        return;
                    }

                    // 将队列中的日志输出到文件
                    while (!queue.isEmpty()) {
                        file.write(queue.poll());
                    }
                    file.flushAndClose();
                } catch (Throwable t) {
                    Log.e(LoginLog.TAG, "write log failed", t);
                }
            }
        });
    }

    /**
     * 清理日志文件
     */
    private void scheduleClear() {
        if (mStopped) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogFile file = new LogFile(logDirName);
                    file.deleteLogDir();
                } catch (Throwable t) {
                    Log.e(LoginLog.TAG, "clear log failed", t);
                }
            }
        });
    }

    /**
     * Safe to call from any thread; formatting and queueing happen later on the handler thread.
     */
    public void write(String msg) {
        handler.obtainMessage(MSG_WRITE, msg).sendToTarget();
    }

    public void clear() {
        handler.obtainMessage(MSG_CLEAR).sendToTarget();
    }

    public void writeError(String msg, Throwable throwable) {
        // The stack trace is appended after a newline so it is stored as part of the same queued
        // line.
        String errorLog = msg + "\n" + Log.getStackTraceString(throwable);
        write(errorLog);
    }

    /**
     * Sets mStopped first so handlers that are already running skip further work, then quits the
     * message looper, interrupts the IO executor and drops unsaved lines.
     */
    public void stop() {
        Log.d(LoginLog.TAG, "stop LogWriter, release resources");
        try {
            mStopped = true;
            // 停止接收日志
            handler.getLooper().quit();
            // 停止日志输出
            executor.shutdownNow();
            // 清理队列
            queue.clear();
        } catch (Throwable t) {
            Log.e(LoginLog.TAG, "stop log failed", t);
        }
    }
}
