package com.dortefen.xxzl.deviceid;

import android.content.Context;

import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.SharePrefHelper;
import com.dortefen.xxzl.deviceid.task.GetDeviceIdTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the device-id module. init starts GetDeviceIdTask, which asks the device-id
 * server for the ids and keeps them (SharePrefHelper: preferences and encrypted files); the getters
 * return the ids kept, "" before any.
 */
public class DeviceIdSDK {
    private static final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appKey, String userId) {
        prepare(context);
        GetDeviceIdTask.start(context.getApplicationContext(), appKey, userId);
    }

    public static void addUpdateListener(Context context, UpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeUpdateListener(Context context, UpdateListener listener) {
        listeners.remove(listener);
    }

    public static String getDeviceId(Context context) {
        prepare(context);
        return SharePrefHelper.getDeviceId();
    }

    public static String getSmartId(Context context) {
        prepare(context);
        return SharePrefHelper.getSmartId();
    }

    public static String getXxxzlSId(Context context) {
        prepare(context);
        return SharePrefHelper.getSid();
    }

    /**
     * Called by GetDeviceIdTask when the server gave new ids.
     */
    public static void notifyUpdate(String deviceId, String extendInfo) {
        for (UpdateListener listener : listeners) {
            listener.onUpdate(deviceId, extendInfo);
        }
    }

    private static void prepare(Context context) {
        PackageUtil.init(context);
        SharePrefHelper.init(context);
    }
}
