/*
 * Keeps recently used download records in memory, keyed by a string, with soft references so the
 * GC can reclaim them under memory pressure. A put stores the record at once and queues a database
 * save on a single background thread; if the save fails, the record goes to shared preferences
 * instead. A get that finds a reclaimed entry reloads it from the database, then from the
 * preferences copy, and caches it again. Lookups for keys that were never put return null without
 * touching storage. delete and clear change only the in-memory map.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.GLog;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Cache for DwonloadInfo
 */
public class DownloadInfoCache extends LinkedHashMap<String, SoftReference<DownloadInfo>> {

    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final int capacity = 50;
    private String TAG = DownloadInfoCache.class.getSimpleName();
    private ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
    private ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
    /**
     * Core size 0, one thread at most and an unbounded queue, so saves run one at a time in
     * submission order. The thread exits after 10 idle seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

    private DownloadInfoCache() {
        // The third argument true orders entries by access, so every get moves the entry to the
        // end. That is why reads take the write lock, and why eviction drops the least recently
        // used key.
        super(16, 0.75f, true);
    }

    public static DownloadInfoCache getInstance() {
        return CacheHolder.INSTANCE;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, SoftReference<DownloadInfo>> eldest) {
        return super.size() > capacity;
    }

    DownloadInfo getDownloadInfo(String key) {
        DownloadInfo di = null;
        try {
            writeLock.lock();
            SoftReference<DownloadInfo> ref = super.get(key);
            if (ref != null) {
                di = ref.get();
                if (di == null) {
                    // The referent was collected. Try loadDownloadInfo first, then the
                    // shared-preferences copy that is written only when the DB save fails.
                    di = ResumableDownloader.loadDownloadInfo(key);
                    if (di != null) {
                        super.put(key, new SoftReference<>(di));
                    } else {
                        di = readFromSharepreferences(key);
                        if (di != null) {
                            super.put(key, new SoftReference<>(di));
                        }
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
        return di;
    }

    /**
     * Empty keys and null records are ignored. The in-memory entry is visible to readers at once,
     * while the database write happens later on the executor thread.
     */
    void putDownloadInfo(String key, DownloadInfo info) {
        writeLock.lock();
        if (!TextUtils.isEmpty(key) && info != null) {
            super.put(key, new SoftReference<>(info));
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    //存入DB
                    DownloadInfoDao.getInstance().saveDownloadInfo(info, ResumableDownloader.getContext(), new DownloadInfoDao.SaveCallback() {

                        @Override
                        public void onFailure(int errorCode, String errmsg) {
                            //存入DB失败则存入sharepreferences
                            saveToSharepreferences(info);
                        }
                    });
                }
            });
        }
        writeLock.unlock();
    }

    /**
     * Removes only the in-memory entry. Rows in the database and preference copies are left in
     * place, and a later get for this key returns null because the entry no longer exists.
     */
    public void delete(String urlMD5) {
        writeLock.lock();
        super.remove(urlMD5);

        writeLock.unlock();
    }

    @Override
    public void clear() {
        writeLock.lock();
        super.clear();

        writeLock.unlock();
    }

    private void saveToSharepreferences(DownloadInfo di) {
        GLog.i(TAG, "saveToSharepreferences");
        SharedPreferences sp = GmacsEnvi.appContext.getSharedPreferences("downloadinfo_db", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The preference key is the record's url field, and readFromSharepreferences looks up by
        // the key it is given, so the two match only when the cache key is the URL.
        editor.putString(di.url, di.toJson());
        editor.apply();
    }

    private DownloadInfo readFromSharepreferences(String key) {
        GLog.i(TAG, "readFromSharepreferences");
        SharedPreferences sp = GmacsEnvi.appContext.getSharedPreferences("downloadinfo_db", Context.MODE_PRIVATE);
        DownloadInfo di = null;
        // An absent key yields an empty string, which skips parsing and returns null.
        String str = sp.getString(key, "");
        if (!TextUtils.isEmpty(str)) {
            di = DownloadInfo.fromJson(str);
        }
        return di;
    }

    private static class CacheHolder {
        public static DownloadInfoCache INSTANCE = new DownloadInfoCache();
    }
}
