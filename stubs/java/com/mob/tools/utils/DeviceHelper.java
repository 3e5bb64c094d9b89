package com.mob.tools.utils;

import android.app.Application;

/**
 * Stand-in for MobTools' DeviceHelper (the base library of ShareSDK, not served): only the member
 * the app calls, the running Application, taken from the process's ActivityThread.
 */
public class DeviceHelper {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
