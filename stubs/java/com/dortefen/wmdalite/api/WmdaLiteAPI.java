package com.dortefen.wmdalite.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's lite analytics SDK (not served by any registry). It keeps the app id
 * it was started with and records each tracked event on this machine (in memory and the log);
 * nothing is sent anywhere.
 */
public class WmdaLiteAPI {

    private static final String TAG = "WmdaLiteAPI";

    private static String appId;
    private static String appKey;
    private static boolean activityDurationTrack = true;
    private static final List<Map<String, String>> events = new ArrayList<>();

    public static void init(Context context, String id, String key, String channel, boolean debug, boolean crashCatch) {
        appId = id;
        appKey = key;
    }

    public static void setActivityDurationTrackEnable(boolean enable) {
        activityDurationTrack = enable;
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> attributes) {
        Map<String, String> event = new HashMap<>();
        if (attributes != null) {
            event.putAll(attributes);
        }
        event.put("eventId", eventId);
        synchronized (events) {
            events.add(event);
        }
        Log.d(TAG, appId + " " + event);
    }

    /**
     * The events tracked so far, oldest first.
     */
    public static List<Map<String, String>> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
