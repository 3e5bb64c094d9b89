/*
 * Collects named, timed markers for a request and writes them to the log as one block.
 * MarkerLog.add stamps each marker with the calling thread and the milliseconds since the first
 * add, and finish logs a header followed by the markers in order.
 */
package com.android.gmacs.downloader.oneshot;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug timing of requests, written to the log only when the tag "DownloadLog" is set to VERBOSE.
 */
public class DownloadLog {
    public static final String TAG = "DownloadLog";

    public static class MarkerLog {
        /**
         * Evaluated once, when the class loads, so a log level set later does not change it.
         */
        public static final boolean ENABLED = Log.isLoggable(TAG, Log.VERBOSE);

        private final List<String> markers = new ArrayList<>();
        private long start = -1;

        public synchronized void add(String name, long threadId) {
            long now = SystemClock.elapsedRealtime();
            if (start < 0) {
                start = now;
            }
            markers.add("+" + (now - start) + " ms [" + threadId + "] " + name);
        }

        public synchronized void finish(String header) {
            Log.v(TAG, header);
            for (String marker : markers) {
                Log.v(TAG, marker);
            }
            markers.clear();
        }
    }
}
