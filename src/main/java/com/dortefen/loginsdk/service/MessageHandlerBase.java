/*
 * Wraps an android.os.Handler so that queued messages and Runnables reach a subclass without
 * keeping it alive. The static WeakHandler holds its owner only through a WeakReference, and every
 * post, send, remove and obtain method here forwards to it. When an item is dispatched, a
 * collected owner or a true shouldIntercept() drops it; otherwise Messages reach the owner's
 * handleMessage.
 */
package com.dortefen.loginsdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带有WeakReference特性的Handler基类，内部Handler只以弱引用持有本对象。
 * <p/>
 * 由子类实现{@link MessageHandlerBase#shouldIntercept()}，返回true时不处理消息。
 * <p/>
 * 更方便的是直接在实现类中实现{@link MessageHandlerBase#handleMessage(Message)}而非
 * {@link Handler#handleMessage(Message)}
 */
public abstract class MessageHandlerBase {

    /**
     * Static, so it carries no hidden reference to the outer instance; queued messages reference
     * this handler, which reaches the owner only weakly.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<MessageHandlerBase> owner;

        public WeakHandler(MessageHandlerBase owner) {
            this.owner = new WeakReference<MessageHandlerBase>(owner);
        }

        public WeakHandler(MessageHandlerBase owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<MessageHandlerBase>(owner);
        }

        @Override
        public void dispatchMessage(Message msg) {
            MessageHandlerBase mb = owner.get();
            // This check sits in dispatchMessage, so intercepting also blocks Runnables from post,
            // not just messages for handleMessage.
            if (mb == null || mb.shouldIntercept()) {
                return;
            }

            // Hands off to Handler's normal dispatch: a posted Runnable runs itself, and a plain
            // Message goes to handleMessage below.
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            // Forwards to the owner's handleMessage and does nothing once the owner has been
            // collected.
            if (owner.get() == null) {
                return;
            }

            owner.get().handleMessage(msg);
        }
    }

    /**
     * Created once in the constructor and shared by all the wrappers below, so every path goes
     * through the same owner and intercept check.
     */
    private final WeakHandler handler;

    /**
     * 构造一个handler，使用当前线程的Looper
     */
    public MessageHandlerBase() {
        // Uses the creating thread's Looper, so the object must be built on a thread that has one.
        this.handler = new WeakHandler(this);
    }

    /**
     * 使用指定的Looper
     */
    public MessageHandlerBase(Looper looper) {
        this.handler = new WeakHandler(this, looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return handler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public final void removeCallbacksWithToken(Runnable r, Object token) {
        handler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Unlike most wrappers this one is not final. Overriding it affects only calls made through
     * it, since the other send methods go straight to the inner handler.
     */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Messages sent directly through the returned handler still pass the owner and intercept
     * checks.
     */
    public final Handler getHandler() {
        return this.handler;
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessagesWithToken(int what, Object token) {
        handler.removeMessages(what, token);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public final Message obtainMessageWhat(int what) {
        return handler.obtainMessage(what);
    }

    public final Message obtainMessageWithObj(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public final Message obtainMessageWithArgs(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    /**
     * 返回true将拦截{@link Handler#dispatchMessage(Message)}
     */
    public abstract boolean shouldIntercept();

    /**
     * The default does nothing, so messages a subclass does not handle are dropped.
     */
    public void handleMessage(Message msg) {
        // override to implement
    }
}
