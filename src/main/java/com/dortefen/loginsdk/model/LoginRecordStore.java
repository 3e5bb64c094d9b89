/*
 * Process-wide singleton over UserDbManager that writes and deletes login records keyed by user
 * ID. The database is opened once, when the singleton is built; save converts a LoginRecord into
 * an AccountSnapshot and remove deletes by ID.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;

import com.dortefen.loginsdk.database.UserDbManager;

/**
 * 登录记录存入本地帐号库(login_user.db)：记住的帐号名和加密密码按用户ID保存。
 */
public class LoginRecordStore {

    private static LoginRecordStore instance;
    private final UserDbManager db;

    private LoginRecordStore(Context context) {
        // The application context is held instead of the caller's, so the singleton does not keep
        // an Activity alive.
        db = new UserDbManager(context.getApplicationContext());
        db.open();
    }

    public static synchronized LoginRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRecordStore(context);
        }
        return instance;
    }

    public void save(LoginRecord record) {
        // Records with a null or empty userId are skipped silently; remove applies the same guard.
        if (record.userId == null || record.userId.isEmpty()) {
            return;
        }
        db.saveUser(new AccountSnapshot(record.userId, record.accountName, record.password,
                record.cachedName, record.cachedEmail, record.ppu, record.timestamp));
    }

    public void remove(LoginRecord record) {
        if (record.userId == null || record.userId.isEmpty()) {
            return;
        }
        db.deleteUserById(record.userId);
    }
}
