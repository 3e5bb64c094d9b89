/*
 * Runs commands on the main looper's Handler, either immediately or after a delay. Once stop() has
 * cleared pending callbacks and dropped the handler, both execute methods silently discard
 * commands.
 */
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
        // The field is copied into a local so that the null check and the post use the same
        // handler, even if stop() runs in between.
        Handler handler = mMainHandler;
        if (command == null || handler == null) {
            return;
        }
        handler.post(command);
    }

    public void executeDelay(Runnable command, long delayMillis) {
        Handler handler = mMainHandler;
        if (command == null || handler == null) {
            return;
        }
        handler.postDelayed(command, delayMillis);
    }

    @Override
    public void stop() {
        Handler handler = mMainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }
}
