/*
 * Creates the SQLite database file and the single table used to store download records.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadInfoDbHelper extends SQLiteOpenHelper {

    static String TABLE_NAME = "T_DownloadInfo";

    DownloadInfoDbHelper(Context context) {
        // Schema version 1; onUpgrade runs only when this number is raised.
        super(context, "downloadInfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // urlMD5 is the primary key, so each URL hash has at most one row and replace updates it
        // in place.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(fileName TEXT,filepath TEXT,url TEXT,urlMD5 TEXT PRIMARY KEY,totalLength INTEGER,currentLength INTEGER,state INTEGER)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
