/*
 * Keeps the device's most recent network-based location in static fields and records the outcome
 * of the last attempt in status. startLocationRequest checks for a cached fix and a location
 * permission, lazily starts one background HandlerThread and posts requestLocation to it.
 * requestLocation registers the shared listener with the network provider, and that listener later
 * overwrites latitude, longitude and status as updates arrive. The request call returns before any
 * fix exists, so callers read the getters afterwards and see 0.0 until the first update.
 */
package com.dortefen.deviceid.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class LocationUtil {
    /**
     * Values set in this class: "0" after a fix or when one is already cached; "-1" when neither
     * location permission is held; "-2" when a request throws; "-3" when the network provider is
     * absent or a null location arrives.
     */
    public static String status = "0";
    private static double longitude = 0.0;
    private static double latitude = 0.0;
    private static android.os.Handler locationHandler;
    private static HandlerThread locationThread;

    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtil.d("on location changed " + location.getProvider() + " " + location.getLatitude() + " " + location.getLongitude());
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                status = "0";
            } else {
                status = "-3";
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.d("on status changed");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.d("onProviderEnable");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d("onProviderDisable");
        }
    };

    public static boolean startLocationRequest() {
        final long beginTime = System.currentTimeMillis();
        // Both coordinates within 1e-6 of zero counts as no fix yet. For example, latitude 0.0
        // with longitude 0.0 triggers a request, while any stored nonzero pair returns true at
        // once.
        if (Math.abs(latitude) < 0.000001 && Math.abs(longitude) < 0.000001) {
            if (PackageUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || PackageUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The thread is created once and reused by later calls, so repeated requests share
                // one looper.
                if (locationThread == null) {
                    locationThread = new HandlerThread("locationUtil");
                    locationThread.start();
                    locationHandler = new Handler(locationThread.getLooper());
                }
                // Either permission is enough here, and requestLocation accepts either as well.
                try {
                    // Posting runs requestLocation on the background thread.
                    // requestLocationUpdates without an explicit Looper delivers callbacks on the
                    // calling thread's looper, so the listener runs on that background thread
                    // rather than on the caller's thread.
                    locationHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestLocation();
                        }
                    });
                    Log.i("LocationUtil", "request: end time a " + (System.currentTimeMillis() - beginTime));
                    return true;

                } catch (Exception e) {
                    LocationUtil.status = "-2";
                    Log.i("LocationUtil", "request: end time b " + (System.currentTimeMillis() - beginTime));
                    return false;
                }
            }
            LocationUtil.status = "-1";
            Log.i("LocationUtil", "request: end time c " + (System.currentTimeMillis() - beginTime));
            return false;
        } else {
            LocationUtil.status = "0";
            Log.i("LocationUtil", "request: end time d " + (System.currentTimeMillis() - beginTime));
            return true;
        }
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    @SuppressLint("MissingPermission")
    public static void requestLocation() {
        // The log only reports whether this runs on the main thread, which tells a direct call
        // apart from the posted one.
        Log.i("LocationUtil", "requestLocation: run in main looper is " +(Looper.getMainLooper() == Looper.myLooper()));
        try {
            if (!PackageUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !PackageUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                status = "-1";
                return;
            }
            LocationManager locationManager = (LocationManager) PackageUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                // Updates are requested at most every 10,000 ms and for moves of at least 0.01 m.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0.01f, locationListener);
            } else {
                status = "-3";
            }
        } catch (Exception e) {
            LogUtil.e(e);
            status = "-2";
        }
    }

}
