package com.dortefen.android.library.common.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor implements IMyExecutor {
    private Handler mMainHandler;

    public MainThreadExecutor() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        if (command == null || mMainHandler == null) {
            return;
        }
        mMainHandler.post(command);
    }

    public void executeDelay(Runnable command, long delayMillis) {
        if (command == null || mMainHandler == null) {
            return;
        }
        mMainHandler.postDelayed(command, delayMillis);
    }

    @Override
    public void stop() {
        if (mMainHandler != null) {
            // Drops every pending and delayed runnable. The handler is then set to null, so later
            // execute and executeDelay calls are ignored without error.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }
}
