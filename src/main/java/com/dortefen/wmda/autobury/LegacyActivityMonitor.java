package com.dortefen.wmda.autobury;

import android.content.Context;

import com.dortefen.wmda.util.WmdaUtils;

/**
 * Below API 14 the platform has no Activity lifecycle callbacks: pages are then not collected
 * automatically, and this says so.
 */
public class LegacyActivityMonitor {

    public static void start(Context context) {
        WmdaUtils.logInfo("LegacyActivityMonitor", "API < 14: page events are not collected automatically");
    }
}
