/*
 * Checks runtime permissions in array order and reports synchronously through PermissionCallback,
 * using one shared static instance.
 */
package com.dortefen.loginsdk.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：都已授予时回调 onGranted；否则向系统申请，并以第一个未授予的权限回调 onDenied
 * (页面据此提示用户去授权后重试)。
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x5a;
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        String denied = null;
        // Stops at the first permission not granted: for camera then storage, with only storage
        // missing, denied becomes storage. An empty array reaches onGranted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied = permission;
                break;
            }
        }
        if (denied == null) {
            callback.onGranted();
            return;
        }
        // Asks the system for the whole array, then reports onDenied at once without waiting for
        // the user's answer, so the caller retries after the grant.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        callback.onDenied(denied);
    }
}
