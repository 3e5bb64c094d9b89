/*
 * Wraps an Android Handler so that queued messages and runnables do not keep the owning object
 * reachable. The private static UnLeakHandler holds only a weak reference to its WubaHandler.
 * Before running anything, it checks that the owner still exists and that isFinished() returns
 * false; otherwise the item is dropped. Every send, post, remove and obtain method here delegates
 * to that inner handler. Subclasses supply isFinished() and override handleMessage() to receive
 * messages, and exceptions thrown during dispatch are logged and swallowed.
 */
package com.dortefen.guchejia.carlist.others;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 自定义的避免内存泄漏的handler.<br/>
 */
public abstract class WubaHandler {

    private final UnLeakHandler mHandler;

    /**
     * Checked on every dispatch; once this returns true, messages and posted runnables that reach
     * the front of the queue are discarded instead of run.
     */
    public abstract boolean isFinished();

    /**
     * Static nested class, so it carries no implicit reference to the outer instance; the
     * WeakReference is its only link to it.
     */
    private static class UnLeakHandler extends Handler {

        private WeakReference<WubaHandler> ref;

        /**
         * Without a looper argument, the Handler binds to the looper of the thread that calls this
         * constructor.
         */
        public UnLeakHandler(WubaHandler wubaHandler) {
            super();
            ref = new WeakReference<WubaHandler>(wubaHandler);
        }

        public UnLeakHandler(WubaHandler wubaHandler, Looper looper) {
            super(looper);
            ref = new WeakReference<WubaHandler>(wubaHandler);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The reference is read once into a local, so the owner cannot be cleared between the
            // null check and the call.
            WubaHandler hdl = ref.get();
            if (hdl != null && !hdl.isFinished()) {
                try {
                    // Runs the message's Runnable if it came from a post method, otherwise
                    // handleMessage below; both paths sit behind the check above.
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    Log.e("WubaHandler", "dispatchMessage failed", e);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() != null) {
                ref.get().handleMessage(msg);
            }
        }
    }

    public WubaHandler(Looper looper) {
        mHandler = new UnLeakHandler(this, looper);
    }

    public WubaHandler() {
        mHandler = new UnLeakHandler(this);
    }

    public void handleMessage(Message msg) {

    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return mHandler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return mHandler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean hasMessages(int what) {
        return mHandler.hasMessages(what);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public final void removeCallbacks(Runnable r, Object token) {
        mHandler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Unlike the other senders, this one is not final. But sendMessageDelayed and the
     * sendEmptyMessage methods call the inner handler directly, so an override here only sees
     * direct calls.
     */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return mHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final Handler getHandler() {
        return mHandler;
    }

    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        mHandler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    /**
     * Messages obtained here target the inner handler, so sendToTarget() on them also passes
     * through the dispatch check.
     */
    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return mHandler.obtainMessage(what, arg1, arg2);
    }

}
