package com.dortefen.guchejia.net.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * The device's position from the location providers' last fixes.
 */
public class LocationUtils {

    /**
     * The most accurate of the enabled providers' last known locations, or null when there is none
     * (or the location permission is missing). A given provider name is asked alone.
     */
    public static Location getBestLocation(Context context, String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = provider != null ? java.util.Collections.singletonList(provider)
                : manager.getProviders(true);
        Location best = null;
        for (String name : providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(name);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }
}
