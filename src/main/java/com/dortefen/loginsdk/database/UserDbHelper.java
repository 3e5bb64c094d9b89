/*
 * Creates and versions the SQLite file login_user.db, which holds one table, user, with seven TEXT
 * columns. UserDbManager opens the file through this helper and inserts rows by position. That
 * makes the column order in onCreate part of what the manager relies on.
 */
package com.dortefen.loginsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "login_user.db";

    private static final int DB_VERSION = 1;

    private final String COL_USER_ID = "user_id";
    private final String COL_REMEMBER_UN = "remember_un";
    private final String COL_REMEMBER_PWD = "remember_pwd";
    private final String COL_HEAD_URL = "head_url";
    private final String COL_USER_NAME = "user_name";
    private final String COL_USER_PPU = "user_ppu";
    private final String COL_CUR_TIME = "cur_time";


    public UserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // There is no primary key or unique constraint: user_id is only NOT NULL, and
        // UserDbManager looks for an existing id itself before it inserts.
        sb.append("CREATE TABLE IF NOT EXISTS user")
                .append("(")
                .append(COL_USER_ID + " TEXT NOT NULL, ")
                .append(COL_REMEMBER_UN + " TEXT, ")
                .append(COL_REMEMBER_PWD + " TEXT, ")
                .append(COL_HEAD_URL + " TEXT, ")
                .append(COL_USER_NAME + " TEXT, ")
                .append(COL_USER_PPU + " TEXT, ")
                .append(COL_CUR_TIME + " TEXT")
                .append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DB_VERSION is raised above the version stored in the file, and adds a
        // column named other with declared type STRING.
        db.execSQL("ALTER TABLE user ADD COLUMN " + "other" + " STRING");
    }
}
