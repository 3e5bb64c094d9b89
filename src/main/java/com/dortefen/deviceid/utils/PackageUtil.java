/*
 * Answers questions about this app and the other installed packages through a single application
 * Context stored by init. Most methods read that context, so init must run before them. The
 * app-info getters return "-2" for caught failures and "-3" for missing values, while the
 * package-listing methods do not catch PackageManager errors. The system-app flag checks feed
 * isThirdParty, which both getInstalledPackagesInfo and countThirdPartyApps use.
 */
package com.dortefen.deviceid.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class PackageUtil {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context ctx) {
        // Only the first call stores a context, and what is stored is the application context
        // rather than ctx itself.
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    public static boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean hasPermission(String permission) {
        // storage permissions are treated as granted above API 28
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT > 28) {
                return true;
            }
        }
        try {
            // Before init, getContext() returns null and the resulting exception lands in the
            // catch, so the permission reads as not granted.
            return getContext().getPackageManager().checkPermission(permission, getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            ErrorLogger.logError("PackageUtil", "check perm failed", e);
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getPackageName() {
        final String packageName = getContext().getPackageName();
        return packageName == null ? "" : packageName;
    }


    public static boolean isUpdatedSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public static String getAppName() {
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
            String appLabel = pm.getApplicationLabel(appInfo).toString();
            return appLabel == null ? "-3" : appLabel;
        } catch (Exception e) {
            ErrorLogger.logError("PackageUtil", "get app name failed", e);
            return "-2";
        }
    }


    public static boolean isThirdParty(PackageInfo pInfo) {
        // A package counts as third-party only when neither the system flag nor the updated-system
        // flag is set, so an updated preinstalled app is not third-party.
        return !isSystemApp(pInfo) && !isUpdatedSystemApp(pInfo);
    }

    public static String getVersionName() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null PackageInfo or an empty versionName gives "-3"; exceptions, such as one from
            // an uninitialised context, give "-2".
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                return packageInfo.versionName;
            }
            return "-3";
            
        } catch (Exception e) {
            LogUtil.e(e);
            return "-2";
        }
    }


    public static String getInstalledPackagesInfo() {
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> available = pm.getInstalledPackages(0);
        // rough initial capacity: package names plus separators
        int length = 0;
        for (PackageInfo info : available) {
            length += info.packageName.length() + 1;
        }
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0, j = available.size(); i < j; i++) {
            PackageInfo info = available.get(i);
            // Whole-second install times give timeMatch true, e.g. 123000 ms, while 123456 ms
            // gives false.
            boolean timeMatch = info.firstInstallTime % 1000L == 0;
            sb.append(info.firstInstallTime);
            sb.append("|");
            sb.append(info.packageName);
            sb.append("|");
            // An entry for install time 123000, package a.b, label B, third-party, reads
            // "123000|a.b|B|0|1".
            sb.append(info.applicationInfo.loadLabel(pm));
            sb.append("|");
            sb.append(isThirdParty(info) ? "0" : "1");
            sb.append("|");
            sb.append(timeMatch ? "1" : "0");
            sb.append(",");
        }
        // Removes the trailing comma; an empty package list yields "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static int countThirdPartyApps() {
        int thirdPartyCount = 0;
        PackageManager pm = getContext().getPackageManager();
        Iterator<PackageInfo> iter = pm.getInstalledPackages(0).iterator();
        while (iter.hasNext()) {
            PackageInfo pInfo = iter.next();
            if (isThirdParty(pInfo)) {
                thirdPartyCount++;
            }
        }
        return thirdPartyCount;
    }

    public static String getFirstInstallTime() {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            // Only a missing package is caught here. Other failures, such as an uninitialised
            // context, propagate to the caller, and getLastUpdateTime behaves the same way.
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            return String.valueOf(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "-2";
        }
    }

    public static String getLastUpdateTime() {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            return String.valueOf(packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "-2";
        }
    }

}
