package com.android.gmacs.downloader.resumable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while downloads are in progress, so the process keeps its priority after the screen that
 * started them is gone. ResumableDownloader starts it and stops it when no session is left.
 */
public class TaskGuardianService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
