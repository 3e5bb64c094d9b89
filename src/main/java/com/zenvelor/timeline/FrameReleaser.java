/*
 * Releases frames off the caller's thread. release() puts a frame on a blocking queue, and one
 * dedicated HandlerThread takes frames off that queue and releases them in order. The single
 * instance is created when the class loads, which starts that thread.
 */
package com.zenvelor.timeline;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenvelor.core.recorder.BaseFrame;

import java.util.concurrent.LinkedBlockingQueue;

public class FrameReleaser {
    private static final FrameReleaser instance = new FrameReleaser();

    private Handler handler;
    private HandlerThread releaseThread;
    private final LinkedBlockingQueue<BaseFrame> releaseQueue;

    private FrameReleaser() {
        releaseQueue = new LinkedBlockingQueue<>();
        releaseThread = new HandlerThread("FrameReleaseThread");
        releaseThread.start();
        handler = new Handler(releaseThread.getLooper());
        // ReleaseLoop never returns while it works, so it occupies this looper, and anything else
        // posted to the handler would wait behind it.
        handler.post(new ReleaseLoop());
    }

    public static FrameReleaser getInstance() {
        return instance;
    }

    public synchronized void release(BaseFrame frame) {
        // Null is ignored, since LinkedBlockingQueue rejects null elements.
        if (frame != null) {
            try {
                releaseQueue.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class ReleaseLoop implements Runnable {
        @Override
        public void run() {
            try {
                BaseFrame frame;
                do {
                    // take() blocks the release thread until a frame arrives.
                    frame = releaseQueue.take();
                    frame.release();
                }
                while (frame != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
