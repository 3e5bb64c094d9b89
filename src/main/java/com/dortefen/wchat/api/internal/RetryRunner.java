/*
 * Runs a task and, on any Throwable, reports it and, if asked, retries once after retryDelayMs
 * (200 ms unless changed). No failure is rethrown.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.utils.NativeUtils;

public class RetryRunner {

    public static int retryDelayMs = 200;

    public void runWithRetry(Runnable runnable, boolean shouldRetry) {
        try {
            runnable.run();
        } catch (Throwable t) {
            NativeUtils.reportException(t);
            if (shouldRetry) {
                try {
                    Thread.sleep(retryDelayMs);
                    // The retry reruns the task from the start, so any effects of the failed
                    // attempt are repeated.
                    runnable.run();
                } catch (Throwable throwable) {
                    NativeUtils.reportError(throwable.getMessage(), true);
                }
            }
        }
    }
}
