/*
 * Wraps an Android CountDownTimer so that one callback hears the whole seconds left, once per
 * second, and then 0 when the countdown ends. Delivery happens only while the timer is attached:
 * any attach or setHost overload turns it on, and detach stops the timer and drops the callback.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;

import com.dortefen.loginsdk.subscription.ResultCallback;

/**
 * 动态码按钮的倒计时：每秒回调剩余秒数，结束时回调 0。宿主解除后不再回调。
 */
public class CountdownTimer {

    private CountDownTimer timer;
    private ResultCallback<Integer> callback;
    /**
     * Set to true by every attach and setHost overload and cleared only by detach, so ticks that
     * arrive after detach are dropped in deliver.
     */
    private boolean attached;

    public void attach(Activity activity) {
        attached = true;
    }

    public void setHost(Fragment fragment) {
        attached = true;
    }

    public void attach(Fragment fragment) {
        attached = true;
    }

    public void setCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    public void setTickListener(ResultCallback<Integer> callback) {
        setCallback(callback);
    }

    public void start(long millis) {
        // Stops any countdown already running first, so two timers never feed the same callback.
        cancel();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 2,400 ms left reports 3 and any positive remainder reports at
                // least 1; only onFinish reports 0.
                deliver((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                deliver(0);
            }
        };
        timer.start();
    }

    private void deliver(int seconds) {
        if (attached && callback != null) {
            callback.onResult(seconds);
        }
    }

    /**
     * Safe to call repeatedly; after the first call the timer is null and nothing happens.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void detach() {
        cancel();
        attached = false;
        callback = null;
    }
}
