/*
 * Stand-in for the map SDK's initializer (no registry serves the SDK): records the application
 * context; there is no map engine behind it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
