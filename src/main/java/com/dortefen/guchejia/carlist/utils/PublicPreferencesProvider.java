/*
 * Stores and reads typed key/value pairs in one SharedPreferences file, either directly or through
 * this ContentProvider when the caller runs in a process where the provider was never created. The
 * nested proxy's save, get and remove methods check sInSameProcess: when it is true they use
 * SharedPreferences directly; otherwise they append a type segment (boolean, int, long or string)
 * to the base URI and call update, query or delete, which the provider decodes with the
 * UriMatcher. Reads pass the key and the default as selection args and get back a one-row cursor
 * with a single "value" column. A selection string that matches a registered dispatcher key skips
 * the file and hands the args to that dispatcher; the proxy always passes a null selection, so
 * only callers that talk to the provider directly reach dispatchers.
 */
package com.dortefen.guchejia.carlist.utils;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/***
 * 解决不同进程使用sp的问题
 *
 * 此ContentProvider工作流程：
 *
 * 整理对外使用的接口
 *  PublicPreferencesProviderProxy#save
 *  PublicPreferencesProviderProxy#get
 *
 *  save流程：
 *  1、判断是否同进程
 *    同进程：
 *      直接通过SharePreferences保存
 *    跨进程：
 *      通过ContentProvider的update方法，PublicPreferencesProvider的update解析参数
 *
 *  2、已注册dispatcher的key值需要进行dispatch
 *    在PublicPreferencesProvider捕获到需要dispatch的key值时，交给对应的dispatcher处理保存的操作
 *
 *  PublicPreferencesProviderProxy#get
 *    类似update保存的流程
 */
public class PublicPreferencesProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dortefen.android.provider.sharedparams";

    public static final String PRE_NAME = "wuba_shareParams";

    /**
     * Maps the last path segment of a URI under AUTHORITY to a type code: 1 boolean, 2 int, 3
     * long, 4 string. Both query and update switch on these codes.
     */
    private static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set only in onCreate, which Android runs in the process that hosts the provider, so it stays
     * false in any other process and the proxy then goes through the ContentResolver.
     */
    private static boolean sInSameProcess;
    /**
     * Keyed by the selection string of a query, update or delete; a hit replaces the
     * SharedPreferences access for that call.
     */
    private static HashMap<String, PreferencesProviderDispatcher> sProviderDispatcher;

    static {
        // boolean
        sURIMatcher.addURI(AUTHORITY, "boolean", 1);
        // Integer
        sURIMatcher.addURI(AUTHORITY, "int", 2);
        // Long
        sURIMatcher.addURI(AUTHORITY, "long", 3);
        // String
        sURIMatcher.addURI(AUTHORITY, "string", 4);

        sProviderDispatcher = new HashMap<>();
    }

    @Override
    public boolean onCreate() {
        sInSameProcess = true;
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionargs, String sortOrder) {

        // selection acts as a dispatcher key here, not as a SQL clause; a null or empty selection
        // never matches.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            Log.d("ContentProvider", "hit dispatcher impl:" + selection);
            return dispatcher.doOnPreferencesQuery(selectionargs);
        }

        SharedPreferences sp = getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);

        // One column named "value", which the proxy getters look up by name.
        MatrixCursor cursorTemp = new MatrixCursor(new String[]{"value"});
        Object objVal = null;

        try {
            // selectionargs holds the key at index 0 and the default as text at index 1; a shorter
            // array throws and the catch returns null.
            String key = selectionargs[0];
            switch (sURIMatcher.match(uri)) {
                case 1:
                    boolean b = Boolean.parseBoolean(selectionargs[1]);
                    // Booleans go back as 1 or 0 because the proxy reads them with getInt and
                    // compares against 0.
                    objVal = sp.getBoolean(key, b) ? 1 : 0;
                    break;
                case 2:
                    int defVal = 0;
                    try {
                        // A default that does not parse stays 0: for {"k", "abc"} on the int URI,
                        // a missing "k" yields 0.
                        defVal = Integer.parseInt(selectionargs[1]);
                    } catch (Exception e) {
                        // no op
                    }
                    objVal = sp.getInt(key, defVal);
                    break;
                case 3:
                    long defVal2 = 0l;
                    try {
                        defVal2 = Long.parseLong(selectionargs[1]);
                    } catch (Exception e) {
                        // no op
                    }
                    objVal = sp.getLong(key, defVal2);
                    break;
                case 4:
                    // The default is passed through as is, so a null default gives null when the
                    // key is absent.
                    objVal = sp.getString(key, selectionargs[1]);
                    break;
                default:
                    // An unmatched URI, such as the bare base URI, yields no cursor, so the proxy
                    // keeps its default.
                    return null;
            }
            cursorTemp.addRow(new Object[]{objVal});
        } catch (Exception e) {
            return null;
        }

        return cursorTemp;
    }


    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionargs) {

        // Same dispatcher rule as query; the dispatcher decides what to do with the args and the
        // call always reports one row changed.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            dispatcher.doOnPreferencesUpdate(selectionargs);
            return 1;
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The proxy save methods fill "key" and "value"; the value's type must fit the URI
        // segment, or the getAsX call returns null and unboxing it throws back to the caller.
        String key = contentvalues.getAsString("key");
        switch (sURIMatcher.match(uri)) {
            case 1:
                editor.putBoolean(key, contentvalues.getAsBoolean("value"));
                break;
            case 2:
                editor.putInt(key, contentvalues.getAsInteger("value"));
                break;
            case 3:
                editor.putLong(key, contentvalues.getAsLong("value"));
                break;
            case 4:
                editor.putString(key, contentvalues.getAsString("value"));
                // An unmatched URI leaves the editor empty, so apply writes nothing yet 1 is still
                // returned.
                break;
        }

        // apply commits in memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        editor.apply();

        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // A matching selection hands the args to the dispatcher's update hook rather than removing
        // anything from the file.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            dispatcher.doOnPreferencesUpdate(selectionArgs);
            return 1;
        }

        // The URI is not matched here; the key is selectionArgs[0], which is what the proxy remove
        // sends with the base URI.
        getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().remove(selectionArgs[0]).apply();
        return 1;
    }

    /**
     * Returns null for a null or empty key and for keys with no registered dispatcher.
     */
    private static PreferencesProviderDispatcher getDispatcher(String key) {
        if (!TextUtils.isEmpty(key)) {
            PreferencesProviderDispatcher dispatcher = sProviderDispatcher.get(key);
            if (dispatcher != null)
                return dispatcher;

        }
        return null;
    }

    /**
     * A later call with the same key replaces the earlier dispatcher.
     */
    public static void registerProviderDispatcher(String key, PreferencesProviderDispatcher dispatcher) {
        if (sProviderDispatcher != null) {
            sProviderDispatcher.put(key, dispatcher);
        }
    }

    public static Uri getBaseUri() {
        if (AUTHORITY != null) {
            return Uri.parse("content://" + AUTHORITY + "/");
        } else {
            throw new RuntimeException("Don't have init PublicPreferencesProvider in Application");
        }
    }

    static class PublicPreferencesProviderProxy {

        private static final String TAG = "PublicPreferencesProviderProxy";

        /**
         * Built once when the proxy class is first loaded.
         */
        private final static Uri BASE_URI = PublicPreferencesProvider.getBaseUri();

        /**
         * An empty key is ignored. In-process writes use apply; cross-process writes go through
         * update, and any exception there is only logged, so the value can be lost without the
         * caller knowing.
         */
        static void saveString(Context context, String key, String value) {
            if (TextUtils.isEmpty(key))
                return;

            if (sInSameProcess) {
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                sp.edit().putString(key, value).apply();
                Log.d(TAG, "same-process; saveString");
            } else {
                // The "string" segment makes the provider's update take the putString branch.
                Uri uri = Uri.withAppendedPath(BASE_URI, "string");
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    Log.e(TAG, "saveString-err", e);
                }
            }
        }

        /**
         * Same routing as saveString; the "int" segment selects putInt in the provider.
         */
        static void saveInt(Context context, String key, int value) {

            if (TextUtils.isEmpty(key))
                return;

            if (sInSameProcess) {
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                sp.edit().putInt(key, value).apply();
                Log.d(TAG, "same-process; saveInt");
            } else {
                Uri uri = Uri.withAppendedPath(BASE_URI, "int");
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    Log.e(TAG, "saveInt-err", e);
                }
            }
        }

        /**
         * Same routing as saveString; the "long" segment selects putLong in the provider.
         */
        static void saveLong(Context context, String key, long value) {
            if (TextUtils.isEmpty(key))
                return;

            if (sInSameProcess) {
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                sp.edit().putLong(key, value).apply();
                Log.d(TAG, "same-process; saveLong");
            } else {
                Uri uri = Uri.withAppendedPath(BASE_URI, "long");
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    Log.e(TAG, "saveLong-err", e);
                }
            }

        }

        /**
         * Same routing as saveString; the "boolean" segment selects putBoolean in the provider.
         */
        static void saveBoolean(Context context, String key, boolean value) {
            if (TextUtils.isEmpty(key))
                return;

            if (sInSameProcess) {
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                sp.edit().putBoolean(key, value).apply();
                Log.d(TAG, "same-process; saveBoolean");
            } else {
                Uri uri = Uri.withAppendedPath(BASE_URI, "boolean");
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    Log.e(TAG, "saveBoolean-err", e);
                }
            }
        }

        /**
         * Returns defaultValue for an empty key, and across processes also when the query fails or
         * returns no row.
         */
        static String getString(Context context, String key, String defaultValue) {
            if (TextUtils.isEmpty(key))
                return defaultValue;

            if (sInSameProcess) {
                Log.d(TAG, "same-process; getString");
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                return sp.getString(key, defaultValue);
            } else {
                Cursor cursor = null;
                String res = defaultValue;
                try {
                    Uri uri = Uri.withAppendedPath(BASE_URI, "string");
                    // Index order matches what query reads: key first, default second.
                    String selectionArgs[] = {key, defaultValue};
                    cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        res = cursor.getString(cursor.getColumnIndex("value"));
                    }
                } catch (Throwable e) {
                    // Failures are reported through the crash manager and the default is returned.
                    CatchUICrashManager.getInstance().sendToBugly(e);
                } finally {
                    // Runs on both paths so the cursor is closed even when reading it fails.
                    closeQuietly(cursor);
                }
                return res;
            }
        }

        /**
         * Same pattern as getString; the default travels as text and the provider parses it back,
         * falling back to 0 if parsing fails.
         */
        static int getInt(Context context, String key, int defaultValue) {
            if (TextUtils.isEmpty(key))
                return defaultValue;

            if (sInSameProcess) {
                Log.d(TAG, "same-process; getInt");
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                return sp.getInt(key, defaultValue);
            } else {
                Cursor cursor = null;
                int res = defaultValue;
                try {
                    Uri uri = Uri.withAppendedPath(BASE_URI, "int");
                    String selectionArgs[] = {key, String.valueOf(defaultValue)};
                    cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        res = cursor.getInt(cursor.getColumnIndex("value"));
                    }
                } catch (Throwable e) {
                    CatchUICrashManager.getInstance().sendToBugly(e);
                } finally {
                    closeQuietly(cursor);
                }
                return res;
            }
        }

        /**
         * Same pattern as getInt, with the default converted to and from a long.
         */
        static long getLong(Context context, String key, long defaultValue) {
            if (TextUtils.isEmpty(key))
                return defaultValue;

            if (sInSameProcess) {
                Log.d(TAG, "same-process; getLong");
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                return sp.getLong(key, defaultValue);
            } else {
                Cursor cursor = null;
                long res = defaultValue;
                try {
                    Uri uri = Uri.withAppendedPath(BASE_URI, "long");
                    String selectionArgs[] = {key, String.valueOf(defaultValue)};
                    cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        res = cursor.getLong(cursor.getColumnIndex("value"));
                    }
                } catch (Throwable e) {
                    CatchUICrashManager.getInstance().sendToBugly(e);
                } finally {
                    closeQuietly(cursor);
                }
                return res;
            }
        }

        /**
         * res starts at defaultValue so every failure path below returns the default.
         */
        static boolean getBoolean(Context context, String key, boolean defaultValue) {
            if (TextUtils.isEmpty(key))
                return defaultValue;

            boolean res = defaultValue;

            if (sInSameProcess) {
                Log.d(TAG, "same-process; getBoolean");
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                try {
                    // getBoolean throws when the key holds another type; the catch then repairs
                    // the entry.
                    res = sp.getBoolean(key, defaultValue);
                } catch (Throwable e) {
                    String value = null;
                    boolean exist = false;
                    try {
                        // Covers a boolean saved as text: "true" in any letter case becomes true,
                        // any other text false. If the entry is neither boolean nor string, this
                        // also throws and the default is kept.
                        value = sp.getString(key, null);
                        exist = value != null;
                    } catch (Throwable ex) {
                        // 出现错误时认为数据不存在，使用默认值
                        CatchUICrashManager.getInstance().sendToBugly(ex);
                    }

                    // 出现任何异常都用新值覆盖
                    if (exist) {
                        res = Boolean.parseBoolean(value);
                    }
                    // Remove first and then save, so the key ends up stored as a real boolean and
                    // the next read takes the plain path. For a stored string "true", this returns
                    // true and rewrites it as boolean true.
                    remove(context, key);
                    saveBoolean(context, key, res);
                }
                return res;

            } else {
                Cursor cursor = null;
                try {
                    Uri uri = Uri.withAppendedPath(BASE_URI, "boolean");
                    String selectionArgs[] = {key, String.valueOf(defaultValue)};
                    cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The provider encodes booleans as 1 or 0, so any non-zero value means
                        // true.
                        res = cursor.getInt(cursor.getColumnIndex("value")) != 0;
                    }
                } catch (Throwable e) {
                    CatchUICrashManager.getInstance().sendToBugly(e);
                } finally {
                    closeQuietly(cursor);
                }
                return res;
            }
        }

        /**
         * Empty keys are ignored; cross-process removal is a delete on the base URI with the key
         * as the only selection arg, and errors there are only logged.
         */
        @SuppressLint("LongLogTag")
        static void remove(Context context, String key) {
            if (TextUtils.isEmpty(key))
                return;

            if (sInSameProcess) {
                Log.d(TAG, "same-process; remove");
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                sp.edit().remove(key).apply();
            } else {
                try {
                    String selectionArgs[] = {key};
                    context.getContentResolver().delete(BASE_URI, null, selectionArgs);
                } catch (Throwable e) {
                    Log.e(TAG, "remove-err", e);
                }
            }
        }


        /**
         * Close errors are logged and swallowed, so a finally block that calls this cannot replace
         * the getter's return value.
         */
        private static void closeQuietly(Cursor cursor) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                    Log.d(TAG, "close cursor quietly", t);
                }
            }
        }

    }

}
