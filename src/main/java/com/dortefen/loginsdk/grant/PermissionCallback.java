/*
 * Outcome of PermissionManager.requestPermissions: either all permissions are granted, or the
 * first missing one is reported.
 */
package com.dortefen.loginsdk.grant;

/**
 * 运行时权限请求的结果
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
