/*
 * Forwards Activity resume and pause to PageManager. On destroy, it has ConfigManager drop the
 * Activity's page state and then its tracked Fragment. The other lifecycle callbacks do nothing.
 */
package com.dortefen.wmda.autobury;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortefen.wmda.manager.ConfigManager;

/**
 * Turns the app's Activity lifecycle into page events; a destroyed Activity's page state is dropped.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * The context argument is not stored, so construction has no side effects.
     */
    public ActivityLifecycleListener(Context context) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PageManager.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PageManager.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ConfigManager.getInstance().dispatchPageRemoval(activity);
        ConfigManager.getInstance().removeTrackFragment(activity);
    }
}
