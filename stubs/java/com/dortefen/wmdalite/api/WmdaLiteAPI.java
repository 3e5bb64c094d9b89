package com.dortefen.wmdalite.api;

import android.content.Context;

import com.dortefen.wmda.manager.WMDAManager;

import java.util.Map;

/**
 * Stand-in for the chat SDK's bundled lite analytics library, which no registry serves. It hands
 * the chat's events on to this app's own analytics module (WMDA), which the app initialises itself.
 */
public class WmdaLiteAPI {
    public static void init(Context context, String appId, String appKey, String channel, boolean debug, boolean encrypt) {
    }

    public static void setActivityDurationTrackEnable(boolean enable) {
    }

    /** Numeric event ids only; others are dropped, as WMDA's own ids are numbers. */
    public static void trackEvent(Context context, String eventId, Map<String, String> attributes) {
        try {
            WMDAManager.getInstance().trackEvent(Long.parseLong(eventId), null, null, attributes);
        } catch (NumberFormatException e) {
            // not a WMDA event id
        }
    }
}
