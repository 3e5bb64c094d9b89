/*
 * Shows short toasts from any thread, using the context in GmacsEnvi.appContext, which must be set
 * before the first call. Each public method wraps its toast in a Runnable for runOnMainThread.
 * That method runs the Runnable at once when the caller is already on the main thread, and
 * otherwise posts it to a Handler bound to the main looper.
 */
package com.common.gmacs.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class ToastUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final CharSequence text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text))
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GmacsEnvi.appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
    }

    private static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showToast(@StringRes final int resId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GmacsEnvi.appContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void imageToast(@StringRes final int resId, final int drawableRes) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(GmacsEnvi.appContext, resId, Toast.LENGTH_SHORT);
                ImageView view = new ImageView(GmacsEnvi.appContext);
                view.setImageResource(drawableRes);
                // setView replaces the default text layout, so only the image appears.
                toast.setView(view);
                toast.show();
            }
        });
    }
}
