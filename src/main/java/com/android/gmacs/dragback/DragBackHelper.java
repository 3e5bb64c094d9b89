package com.android.gmacs.dragback;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Kept by each chat screen from its creation to onActivityDestroy, so the chat knows which of its
 * screens is on top (a call that comes in shows over it).
 */
public class DragBackHelper {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private final WeakReference<Activity> activity;

    public DragBackHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
        synchronized (activities) {
            activities.add(this.activity);
        }
    }

    public void onActivityDestroy() {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * The most recently created screen still alive, or null.
     */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a != null && !a.isFinishing()) {
                    return a;
                }
            }
        }
        return null;
    }
}
