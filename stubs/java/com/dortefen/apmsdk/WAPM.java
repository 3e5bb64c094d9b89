/*
 * Stand-in for the APM SDK (no registry serves it): init keeps the configuration and logs that
 * monitoring started; nothing is collected or uploaded.
 */
package com.dortefen.apmsdk;

import android.util.Log;

public class WAPM {
    private static WAPMConfig sConfig;

    public static void init(WAPMConfig config) {
        sConfig = config;
        Log.i("WAPM", "APM stand-in started for app " + config.appId);
    }
}
