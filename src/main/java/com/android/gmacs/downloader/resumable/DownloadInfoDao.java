/*
 * Persists download records in a SQLite table keyed by the MD5 of the download URL and reads them
 * back. Each call opens its own helper and database and closes both in finally, so no connection
 * is held between calls. Saves report failure only through the optional callback; loads return
 * null when no row matches or a SQL error occurs.
 */
package com.android.gmacs.downloader.resumable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.common.gmacs.utils.StringUtil;

public class DownloadInfoDao {

    private static DownloadInfoDao INSTANCE = new DownloadInfoDao();
    private String TAG = DownloadInfoDao.class.getSimpleName();

    private DownloadInfoDao() {

    }

    public static DownloadInfoDao getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, and calls no callback, when the record is null or has an empty url.
     * responseCode and description are not stored, so they cannot be restored by loadDownloadInfo.
     */
    public void saveDownloadInfo(DownloadInfo downloadInfo, Context context, SaveCallback callback) {
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url)) {
            SQLiteDatabase db = null;
            SQLiteOpenHelper helper = null;
            try {
                helper = new DownloadInfoDbHelper(context);
                db = helper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("fileName", downloadInfo.fileName);
                cv.put("filepath", downloadInfo.filePath);
                cv.put("url", downloadInfo.url);
                // The hash is the primary key, so replace overwrites an earlier row for the same
                // URL instead of adding a second one. The plain url is stored next to it.
                cv.put("urlMD5", StringUtil.MD5(downloadInfo.url));
                cv.put("totalLength", downloadInfo.totalLength);
                cv.put("currentLength", downloadInfo.currentLength);
                // Reads the enum's value field directly; the load side compares against
                // getValue().
                cv.put("state", downloadInfo.state.value);
                db.replace(DownloadInfoDbHelper.TABLE_NAME, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
                if (callback != null) {
                    // Any exception, not only a SQL one, reaches the callback with code -1.
                    callback.onFailure(-1, e.getMessage());
                }
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
                if (helper != null) {
                    helper.close();
                }
            }
        }
    }

    /**
     * Looks up the row by the MD5 of downloadUrl and uses the first match. The returned url is the
     * argument rather than the stored column. Only SQLException is caught here; other exceptions
     * propagate after the finally block closes resources.
     */
    public DownloadInfo loadDownloadInfo(String downloadUrl, Context context) {
            DownloadInfo downloadInfo = null;
            SQLiteDatabase db = null;
            SQLiteOpenHelper helper = null;
            Cursor c = null;
            try {
                helper = new DownloadInfoDbHelper(context);
                db = helper.getWritableDatabase();
                c = db.rawQuery("SELECT * FROM " + DownloadInfoDbHelper.TABLE_NAME + " WHERE urlMD5 = ?", new String[]{StringUtil.MD5(downloadUrl)});
                if (c != null && c.moveToNext()) {
                    downloadInfo = new DownloadInfo();
                    String fileName = c.getString(c.getColumnIndex("fileName"));
                    String filepath = c.getString(c.getColumnIndex("filepath"));
                    long totalLength = c.getLong(c.getColumnIndex("totalLength"));
                    long currentLength = c.getLong(c.getColumnIndex("currentLength"));
                    downloadInfo.fileName = fileName;
                    downloadInfo.filePath = filepath;
                    downloadInfo.url = downloadUrl;
                    int state = c.getInt(c.getColumnIndex("state"));
                    // A stored code that matches no known state sets state to null, unlike
                    // DownloadInfo.fromJson, which keeps the default of paused.
                    if (state == DownloadState.finished.getValue()) {
                        downloadInfo.state = DownloadState.finished;
                    } else if (state == DownloadState.loading.getValue()) {
                        downloadInfo.state = DownloadState.loading;
                    } else if (state == DownloadState.paused.getValue()) {
                        downloadInfo.state = DownloadState.paused;
                    } else if (state == DownloadState.failed.getValue()) {
                        downloadInfo.state = DownloadState.failed;
                    } else {
                        downloadInfo.state = null;
                    }
                    downloadInfo.totalLength = totalLength;
                    downloadInfo.currentLength = currentLength;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                if (c != null) {
                    // The close is wrapped so that a failing cursor close still lets the database
                    // and helper close.
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
                if (helper != null) {
                    helper.close();
                }
            }

        return downloadInfo;
    }

    /**
     * Invoked from the thread that ran saveDownloadInfo, which for DownloadInfoCache is its
     * background executor.
     */
    public interface SaveCallback {
        void onFailure(int errorCode, String errmsg);
    }

}
