package com.dortefen.wmda.multiprocess;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Tells whether this process is the app's main one (its name is the package name), where the SDK's
 * reporter and stores run.
 */
public class MultiProcessSP {
    private static MultiProcessSP instance;
    private final Context context;

    private MultiProcessSP(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MultiProcessSP getInstance(Context context) {
        if (instance == null) {
            instance = new MultiProcessSP(context);
        }
        return instance;
    }

    public boolean isMainProcess() {
        return context.getPackageName().equals(processName());
    }

    private String processName() {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        if (name != null) {
            return name;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
