/*
 * Counts failed attempts and doubles the timeout each time: the first failure leaves count 1 and
 * timeout 20000 ms, and the second makes count 2, above maxRetries, so the error is thrown back.
 */
package com.android.gmacs.downloader.oneshot;

/**
 * 10 s per attempt and one retry, each retry waiting twice as long.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private int currentTimeoutMs = 10000;
    private int currentRetryCount;
    private final int maxRetries = 1;

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        currentTimeoutMs += currentTimeoutMs;
        if (currentRetryCount > maxRetries) {
            throw error;
        }
    }
}
