/*
 * Reports whether the package in WECHAT_PACKAGE is installed by asking the package manager for its
 * info; a NameNotFoundException means it is absent, so the result is false.
 */
package com.dortefen.loginsdk.activity;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信客户端(com.tencent.mm)是否已安装
 */
public class AppInstallChecker {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
