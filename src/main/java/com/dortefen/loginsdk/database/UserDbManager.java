/*
 * Keeps a local history of accounts in the user table and reads it back for login screens. open()
 * must be called first, because every other method uses the database field it sets; close()
 * releases it. Writes either insert a row or update the row with the same user_id, and any insert
 * that takes the table past 25 rows trims it. Most reads walk cursors ordered by cur_time, newest
 * first, and every cursor opened inside this class is closed in a finally block.
 */
package com.dortefen.loginsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.AccountSnapshot;

import java.util.ArrayList;
import java.util.List;

public class UserDbManager {

    private UserDbHelper dbHelper;

    /**
     * Null until open() succeeds; if getWritableDatabase throws, the error is only logged and
     * later calls dereference this null field.
     */
    private SQLiteDatabase database;

    private final String TABLE_USER = "user";


    private final String COL_USER_ID = "user_id";
    private final String COL_REMEMBER_UN = "remember_un";
    private final String COL_REMEMBER_PWD = "remember_pwd";
    private final String COL_HEAD_URL = "head_url";
    private final String COL_USER_NAME = "user_name";
    private final String COL_USER_PPU = "user_ppu";
    private final String COL_CUR_TIME = "cur_time";

    /**
     * Row cap used by queryRecentUsersCursor.
     */
    private final int QUERY_LIMIT = 10;
    private final int TRIM_TARGET_SIZE = 16;
    /**
     * When an insert leaves more than MAX_USER_COUNT rows, trimUsers cuts the table to
     * TRIM_TARGET_SIZE rows. For example, the 26th row triggers 26 - 16 = 10 deletions of the
     * oldest rows.
     */
    private final int MAX_USER_COUNT = 25;

    public UserDbManager(Context context) {
        dbHelper = new UserDbHelper(context);
    }

    public void open() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            LoginLog.logError("DBManager", "openDB-error", e);
        }
    }

    /**
     * Upserts one account inside a transaction. An existing id gets every column but user_id
     * overwritten by updateUserFull, remember_un and remember_pwd included. If anything throws,
     * endTransaction runs without setTransactionSuccessful, so the write and any trim it caused
     * are rolled back.
     */
    public void saveUser(AccountSnapshot account) {
        database.beginTransaction();

        try {
            if (isUserIdExist(account.userId)) {
                updateUserFull(account.userId, account);
            } else {
                insertUser(account);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Like saveUser, but an existing row keeps its remember_un and remember_pwd; only user name,
     * PPU, head URL and cur_time are replaced from the snapshot.
     */
    public void saveOrUpdateUser(AccountSnapshot account) {
        database.beginTransaction();

        try {
            if (isUserIdExist(account.userId)) {
                updateUserInfoWithTime(account.userId, account);
            } else {
                insertUser(account);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Uses one transaction for the whole list, so a failure on any account rolls back all of them.
     * The existence check sees rows inserted earlier in the same loop, so a repeated id is updated
     * rather than inserted twice.
     */
    public void saveUsers(List<AccountSnapshot> accountList) {
        database.beginTransaction();

        try {
            for (AccountSnapshot account : accountList) {
                if (isUserIdExist(account.userId)) {
                    updateUserFull(account.userId, account);
                } else {
                    insertUser(account);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Values are bound by position in the column order of UserDbHelper.onCreate. userId goes to
     * user_id, nickname to remember_un, avatar to remember_pwd, mobile to head_url, email to
     * user_name, token to user_ppu and timestamp to cur_time. updateUserFull and the read methods
     * use this same mapping.
     */
    private void insertUser(AccountSnapshot account) {
        database.execSQL("INSERT INTO " + TABLE_USER + " VALUES(?, ?, ?, ?, ?, ?, ?)",
                new Object[]{
                        account.userId,
                        account.nickname,
                        account.avatar,
                        account.mobile,
                        account.email,
                        account.token,
                        account.timestamp

                }
        );
        // The count is taken again with a full scan after every insert, so the table holds at most
        // 25 rows once each insert returns.
        if (queryUserCount() > MAX_USER_COUNT) {
            trimUsers(TRIM_TARGET_SIZE);
        }
    }

    /**
     * Deletes every row with that id; String.valueOf turns a null argument into the text "null",
     * which only matches a row storing that text.
     */
    public void deleteUserById(String str) {
        database.delete(TABLE_USER, COL_USER_ID + " = ?", new String[]{
                String.valueOf(str)});
    }

    /**
     * Deletes every row whose remember_un equals the argument, with the same String.valueOf
     * handling of null as deleteUserById.
     */
    public void deleteUserByUn(String str) {
        database.delete(TABLE_USER, COL_REMEMBER_UN + " = ?", new String[]{
                String.valueOf(str)});
    }

    /**
     * Deletes the oldest rows by cur_time until keepCount remain. With 26 rows and keepCount 16,
     * queryOldestUserIds(10) returns ten ids and each one is deleted. A failure while closing the
     * cursor is only logged.
     */
    private void trimUsers(int keepCount) {
        Cursor cursor = null;
        try {
            cursor = queryOldestUserIds(queryUserCount() - keepCount);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int uidColumnIndex = cursor.getColumnIndex(COL_USER_ID);

                    deleteUserById(cursor.getString(uidColumnIndex));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "deleteRedundantItem-error", e);
                }
            }
        }
    }

    public void updateRememberUn(String userId, String unText) {
        final ContentValues values = new ContentValues();
        values.put(COL_REMEMBER_UN, unText);
        // Each single-field update also stamps cur_time with the current clock, which moves the
        // row to the front of newest-first reads and to the back of the trim order. A userId with
        // no row changes nothing.
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    public void updateRememberPwd(String userId, String pwdText) {
        final ContentValues values = new ContentValues();
        values.put(COL_REMEMBER_PWD, pwdText);
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    public void updateRememberUnAndPwd(String userId, String unText, String pwdText) {
        final ContentValues values = new ContentValues();
        values.put(COL_REMEMBER_UN, unText);
        values.put(COL_REMEMBER_PWD, pwdText);
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    public void updateUserName(String userId, String userName) {
        final ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, userName);
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);

        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    public void updateUserPpu(String userId, String userPpu) {
        final ContentValues values = new ContentValues();
        values.put(COL_USER_PPU, userPpu);
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    public void updateHeadUrl(String userId, String headUrl) {
        final ContentValues values = new ContentValues();
        values.put(COL_HEAD_URL, headUrl);
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    /**
     * Writes email into user_name, token into user_ppu and mobile into head_url, and stamps the
     * current clock; the snapshot's nickname, avatar and timestamp are not used.
     */
    public void updateUserInfo(String userId, AccountSnapshot accountSnapshot) {
        final ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, accountSnapshot.email);
        values.put(COL_USER_PPU, accountSnapshot.token);
        values.put(COL_HEAD_URL, accountSnapshot.mobile);
        long curTime = System.currentTimeMillis();
        values.put(COL_CUR_TIME, curTime);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    /**
     * Overwrites every column except user_id and takes cur_time from the snapshot's timestamp
     * instead of the clock, so an older snapshot moves the row back toward trimming.
     */
    public void updateUserFull(String userId, AccountSnapshot accountSnapshot) {
        final ContentValues values = new ContentValues();
        values.put(COL_REMEMBER_UN, accountSnapshot.nickname);
        values.put(COL_REMEMBER_PWD, accountSnapshot.avatar);
        values.put(COL_USER_NAME, accountSnapshot.email);
        values.put(COL_USER_PPU, accountSnapshot.token);
        values.put(COL_HEAD_URL, accountSnapshot.mobile);
        values.put(COL_CUR_TIME, accountSnapshot.timestamp);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }


    /**
     * Same three fields as updateUserInfo, but cur_time comes from the snapshot's timestamp rather
     * than the current clock.
     */
    public void updateUserInfoWithTime(String userId, AccountSnapshot accountSnapshot) {
        final ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, accountSnapshot.email);
        values.put(COL_USER_PPU, accountSnapshot.token);
        values.put(COL_HEAD_URL, accountSnapshot.mobile);
        values.put(COL_CUR_TIME, accountSnapshot.timestamp);
        database.update(TABLE_USER, values, COL_USER_ID + " = ?", new String[]{
                userId
        });
    }

    /**
     * Scans every row in Java rather than filtering in SQL, and stops at the first match; a null
     * or empty id returns false without querying.
     */
    public boolean isUserIdExist(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = queryAllCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int colUidIndex = cursor.getColumnIndex(COL_USER_ID);

                    if (str.equals(cursor.getString(colUidIndex))) {
                        return true;
                    }

                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryIDExist-error", e);
                }
            }
        }
        return false;
    }

    /**
     * 判断输入的用户名是否在数据库中存在
     */
    public boolean isUnExist(String str) {
        // Same full scan as isUserIdExist but on remember_un; a row whose remember_un is NULL
        // never matches, because equals is called on the non-empty argument.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = queryAllCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int unColumnIndex = cursor.getColumnIndex(COL_REMEMBER_UN);

                    if (str.equals(cursor.getString(unColumnIndex))) {
                        return true;
                    }

                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryInputUNExist-error", e);
                }
            }
        }
        return false;
    }

    /**
     * Scans all rows and copies each one whose user_id equals uid. With duplicate ids, the last
     * row in newest-first order, which is the oldest, is the one returned. With no match or a null
     * uid, it returns a fresh empty AccountSnapshot rather than null; rows with empty ids are
     * skipped.
     */
    public AccountSnapshot queryUserById(String uid) {
        AccountSnapshot user = new AccountSnapshot();
        Cursor cursor = null;
        try {
            cursor = queryAllCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(COL_USER_ID);
                    String str = cursor.getString(columnIndex);
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }

                    if (str.equals(uid)) {
                        user.userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
                        user.nickname = cursor.getString(cursor.getColumnIndex(COL_REMEMBER_UN));
                        user.avatar = cursor.getString(cursor.getColumnIndex(COL_REMEMBER_PWD));
                        user.mobile = cursor.getString(cursor.getColumnIndex(COL_HEAD_URL));
                        user.email = cursor.getString(cursor.getColumnIndex(COL_USER_NAME));
                        user.token = cursor.getString(cursor.getColumnIndex(COL_USER_PPU));
                        user.timestamp = cursor.getLong(cursor.getColumnIndex(COL_CUR_TIME));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryByUID-error", e);
                }
            }
        }
        return user;
    }


    /**
     * Returns remembered user names, newest first, from rows whose remember_un is neither empty
     * nor NULL; the list may be empty but is never null.
     */
    public ArrayList<String> queryRememberedUns() {
        ArrayList<String> wubaUsers = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryRememberedCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int unColumnIndex = cursor.getColumnIndex(COL_REMEMBER_UN);

                    wubaUsers.add(cursor.getString(unColumnIndex));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryWubaUsers-error", e);
                }
            }
        }
        return wubaUsers;
    }

    /**
     * With queryRecentOnly the result is the 10 newest rows, otherwise every row; both come newest
     * first and use the same column mapping as insertUser.
     */
    public ArrayList<AccountSnapshot> queryAllUsers(boolean queryRecentOnly) {
        ArrayList<AccountSnapshot> users = new ArrayList<AccountSnapshot>();
        Cursor cursor = null;
        try {
            cursor = queryRecentOnly ? queryRecentUsersCursor() : queryAllCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AccountSnapshot user = new AccountSnapshot();
                    user.userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
                    user.nickname = cursor.getString(cursor.getColumnIndex(COL_REMEMBER_UN));
                    user.avatar = cursor.getString(cursor.getColumnIndex(COL_REMEMBER_PWD));
                    user.mobile = cursor.getString(cursor.getColumnIndex(COL_HEAD_URL));
                    user.email = cursor.getString(cursor.getColumnIndex(COL_USER_NAME));
                    user.token = cursor.getString(cursor.getColumnIndex(COL_USER_PPU));
                    user.timestamp = cursor.getLong(cursor.getColumnIndex(COL_CUR_TIME));
                    users.add(user);
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryAllUsers-error", e);
                }
            }
        }
        return users;
    }

    /**
     * Returns the user_id of the last row whose remember_un equals inputName. It returns the empty
     * string when nothing matches or inputName is null, because the helper gives a null cursor
     * then. Row order is not defined, since that query has no ORDER BY.
     */
    public String queryUidByInputName(String inputName) {
        String uid = "";
        Cursor cursor = null;
        try {
            cursor = queryUidByInputCursor(inputName);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    uid = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryUIDByInputname-error", e);
                }
            }
        }
        return uid;
    }

    /**
     * Counts rows by loading the full ordered result and reading its size; -1 means rawQuery
     * returned no cursor.
     */
    public int queryUserCount() {
        int sizeCount = -1;
        Cursor cursor = null;
        try {
            cursor = queryAllCursor();
            if (cursor != null) {
                sizeCount = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LoginLog.logError("DBManager", "queryUserSize-error", e);
                }
            }
        }
        return sizeCount;
    }

    /**
     * @return 已记住用户名的用户
     */
    public Cursor queryRememberedCursor() {
        final String orderBy = " ORDER BY ";
        final String sortOrder = orderBy + COL_CUR_TIME + " DESC";
        // In SQL, NULL <> '' is not true, so rows with a NULL remember_un are left out along with
        // empty ones; the caller must close the returned cursor.
        final String sql = "SELECT * FROM " + TABLE_USER + " WHERE " + COL_REMEMBER_UN + " <> \'\'" + sortOrder;
        return database.rawQuery(sql, null);
    }

    /**
     * @return 所有用户
     */
    public Cursor queryAllCursor() {
        final String orderBy = " ORDER BY ";
        final String sortOrder = orderBy + COL_CUR_TIME + " DESC";
        // Newest first by cur_time; callers in this class close it in finally, and any outside
        // caller has to close it too.
        final String sql = "SELECT * FROM " + TABLE_USER + sortOrder;
        return database.rawQuery(sql, null);
    }

    /**
     * @return 所有用户的userId
     */
    public Cursor queryUserIdCursor() {
        // Unordered list of every user_id; the caller closes the cursor.
        final String sql = "SELECT " + COL_USER_ID
                + " FROM " + TABLE_USER;
        return database.rawQuery(sql, null);
    }

    /**
     * @return 最早使用的limit条userId
     */
    public Cursor queryOldestUserIds(int limit) {
        final String orderBy = " ORDER BY ";
        // limit is concatenated into the SQL text rather than bound; ascending cur_time puts the
        // oldest rows first, which is the set trimUsers deletes.
        final String sortOrder = orderBy + COL_CUR_TIME + " ASC " + " LIMIT " + limit;
        final String sql = "SELECT " + COL_USER_ID
                + " FROM " + TABLE_USER + sortOrder;
        return database.rawQuery(sql, null);
    }

    /**
     * @return DB中用户的个数
     */
    public Cursor queryCountCursor() {
        // Yields a single row with a single column; the caller closes the cursor.
        final String sql = "SELECT COUNT(*) FROM " + TABLE_USER;
        return database.rawQuery(sql, null);
    }

    /**
     * @return 最近使用的QUERY_LIMIT条数据
     */
    public Cursor queryRecentUsersCursor() {
        final String orderBy = " ORDER BY ";
        final String limit = " LIMIT " + QUERY_LIMIT;
        // Returns at most QUERY_LIMIT rows, 10, newest first.
        final String sortOrder = orderBy + COL_CUR_TIME + " DESC " + limit;
        final String sql = "SELECT * FROM " + TABLE_USER + sortOrder;
        return database.rawQuery(sql, null);
    }

    /**
     * @return 根据input用户名对应的uid
     */
    private Cursor queryUidByInputCursor(String unStr) {
        // A null name returns a null cursor, which queryUidByInputName treats as no match; any
        // other name is bound as a query parameter.
        if (unStr == null) {
            return null;
        }
        final String where = " WHERE ";
        final String sql = "SELECT * FROM " + TABLE_USER
                + where
                + COL_REMEMBER_UN
                + " = ?";
        return database.rawQuery(sql, new String[]{unStr});
    }


    public void close() {
        // Closes only an open database; the helper is kept, so a later open() can get a writable
        // database again.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
