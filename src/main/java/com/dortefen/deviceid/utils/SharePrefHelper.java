/*
 * Keeps a few device identifiers in the private "deviceids" preferences and copies each one,
 * encrypted with AesEncryptor, into a dot-named file on external storage, so either copy can
 * restore the other. init must run before any other call: it captures the application context,
 * builds the storage keys, moves values stored under older key names, then fills the static fields
 * through the getters. Most getters return their static field and fall back to loadValue when it
 * is empty, and each setter updates the field and calls saveToCache to write both stores. The
 * external file is skipped whenever the external-storage write permission is missing.
 */
package com.dortefen.deviceid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.xxzl.deviceid.crypto.AesEncryptor;

import java.util.HashMap;
import java.util.Map;

public class SharePrefHelper {
    private static Context appContext;
    /**
     * Makes init run its work once per process, since init returns early once this is set.
     */
    private static boolean initialized = false;
    private static String secretKey = "YOUR_16_CHAR_KEY";
    private static AesEncryptor cipher = new AesEncryptor();

    //################ 以下是偏好文件保存key
    private static String cidPrefKey = "cid";
    /**
     * Holds "cid_" plus the package name, so cid is stored per package while the other keys are
     * fixed names.
     */
    private static String cidCacheKey;
    private static String didEnKey;
    private static String sidEnKey;
    private static String smartEnKey;
    private static String uuEnKey;
    /**
     * In-memory copies of the identifiers. An empty or null value makes its getter reload from
     * storage.
     */
    private static String deviceId, cid, sid, smartId;

    /**
     * 获取本地保存的deviceid值
     */

    public static String getDeviceId() {
        // An empty field triggers a load, so a stored empty string is looked up again on each
        // call. A null result comes back as "" and other values are trimmed.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = loadValue(didEnKey);
        }
        return (deviceId == null) ? "" : deviceId.trim();
    }

    /**
     * Synchronized and guarded by initialized, so concurrent or repeated calls do the setup once.
     * initKeys must come before migrateOldPrefs and the getters, because both build storage keys
     * from these fields.
     */
    public synchronized static void init(Context context) {
        if (initialized) return;
        long startTime = System.currentTimeMillis();
        appContext = context.getApplicationContext();
        initKeys();
        migrateOldPrefs();
        deviceId = getDeviceId();
        cid = getCid();
        smartId = getSmartId();
        sid = getSid();

        initialized = true;
        Log.i("SharePreHelper", "init: end time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Updates memory first, then writes the value to preferences and, if permitted, the encrypted
     * file.
     */
    public static void setDeviceId(String deviceId) {
        SharePrefHelper.deviceId = deviceId;
        saveToCache(didEnKey, deviceId);
    }

    /**
     * A null value is stored as "". The preference write is applied asynchronously, while the file
     * is deleted and rewritten synchronously on the calling thread.
     */
    private static void saveToCache(String key, String value) {
        if (value == null) {
            value = "";
        }
        SharedPreferences spf = appContext.getSharedPreferences("deviceids", Context.MODE_PRIVATE);
        spf.edit().putString(key, value).apply();
        // Without the permission, only the preference copy is updated and the external file keeps
        // its old contents.
        if (!PackageUtil.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            ErrorLogger.log("SharePreHelper", "fail to write cache file due to permission deny");
            return;
        }

        String filePath = getCacheFilePath(key);
        // Removes the old file before writing the freshly encrypted bytes.
        FileUtil2.deleteRecursively(filePath);
        byte[] data = cipher.encrypt(value.getBytes());
        FileUtil2.writeBytes(data, filePath);
    }

    public static String getSmartId() {
        if (TextUtils.isEmpty(smartId)) {
            smartId = loadValue(smartEnKey);
        }
        return (smartId == null) ? "" : smartId.trim();
    }

    /**
     * 设置新的cid
     */
    public static void setCid(String cid) {
        SharePrefHelper.cid = cid;
        saveToCache(cidCacheKey, cid);
    }

    /**
     * 获取sid
     */
    public static String getSid() {
        if (TextUtils.isEmpty(sid)) {
            sid = loadValue(sidEnKey);
        }
        return (sid == null) ? "" : sid.trim();
    }

    /**
     * 设置smartId
     */
    public static void setSmartId(String smartId) {
        SharePrefHelper.smartId = smartId;
        saveToCache(smartEnKey, smartId);
    }

    public static void setSid(String sid) {
        SharePrefHelper.sid = sid;
        saveToCache(sidEnKey, SharePrefHelper.sid);
    }

    /**
     * 获取cid
     */
    public static String getCid() {
        if (TextUtils.isEmpty(cid)) {
            cid = loadValue(cidCacheKey);
        }
        return (cid == null) ? "" : cid.trim();
    }


    /**
     * Unlike the other getters this keeps no field, so every call goes through loadValue and its
     * write-back.
     */
    public static String getUu() {
        return loadValue(uuEnKey);
    }

    public static void saveUu(String uu) {
        saveToCache(uuEnKey, uu);
    }

    /**
     * Returns -1 when "lcvd" has never been stored.
     */
    public static long getLastCheckDate() {
        return appContext.getSharedPreferences("deviceids", Context.MODE_PRIVATE).getLong("lcvd", -1);
    }

    private static String getCacheFilePath(String key) {
        // The key is appended with no separator, e.g. key "did_en" gives "<external
        // dir>/.devcachedid_en", a dot-prefixed file name.
        return Environment.getExternalStorageDirectory() + "/.devcache" + key;
    }

    /**
     * Returns -1 when "lvcs" has never been stored.
     */
    public static int getLastVerCheckState() {
        return appContext.getSharedPreferences("deviceids", Context.MODE_PRIVATE).getInt("lvcs", -1);
    }

    /**
     * Prefers the preference value and reads the external file only when that value is empty. The
     * result is then written back to both stores, so a value found in one copy restores the other.
     */
    private static String loadValue(String key) {
        SharedPreferences spf = appContext.getSharedPreferences("deviceids", Context.MODE_PRIVATE);
        String value = spf.getString(key, "");
        // Without permission the preference value is returned as is, with no file read and no
        // write-back.
        if (!PackageUtil.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            ErrorLogger.log("SharePreHelper", "fail to read cache file due to permission deny");
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            String path = getCacheFilePath(key);
            // Can be null if the file is missing or cannot be decrypted. saveToCache then stores
            // "", but the null is still returned to the getter.
            value = readCacheFile(path);
        }
        saveToCache(key, value);
        return value;
    }

    /**
     * Returns null when the file is absent, when decryption yields null, or when reading or
     * decrypting throws, because the exception is swallowed.
     */
    private static String readCacheFile(String path) {
        String result = null;
        if (FileUtil2.fileExists(path)) {
            byte[] data;
            try {
                data = FileUtil2.readFileBytes(path);
                byte[] rawData = cipher.decrypt(data);
                if (rawData != null) {
                    result = new String(rawData);
                }
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    private static void initKeys() {
        cidCacheKey = cidPrefKey + "_" + PackageUtil.getPackageName();
        didEnKey = "did_en";
        sidEnKey = "sid_en";
        smartEnKey = "smart_en";
        uuEnKey = "uu_en";
    }

    /**
     * For each old name, copies the legacy file into an encrypted file under the new key unless
     * that new file already exists. It then moves any non-empty preference value from the old key
     * to the new one, removing the old key in the same edit.
     */
    private static void migrateOldPrefs() {
        SharedPreferences spf = appContext.getSharedPreferences("deviceids", Context.MODE_PRIVATE);
        Map<String, String> oldNewKeyMap = new HashMap<>();
        oldNewKeyMap.put("deviceids", didEnKey);
        oldNewKeyMap.put("smart", smartEnKey);
        oldNewKeyMap.put("sid", sidEnKey);
        oldNewKeyMap.put("uu", uuEnKey);
        // Sets the cipher key here, before any encrypt or decrypt in this class, because init
        // calls this ahead of the getters.
        cipher.setKey(secretKey);
        for (Map.Entry<String, String> entry : oldNewKeyMap.entrySet()) {
            String oldPath = getCacheFilePath(entry.getKey());
            // Checking that the new file does not exist keeps repeated runs from overwriting data
            // already written under the new key.
            if (FileUtil2.fileExists(oldPath) && !FileUtil2.fileExists(getCacheFilePath(entry.getValue()))) {
                byte[] data = FileUtil2.readFileBytes(oldPath);
                data = cipher.encrypt(data);
                FileUtil2.writeBytes(data, getCacheFilePath(entry.getValue()));
            }
            if (spf.contains(entry.getKey())) {
                String value = spf.getString(entry.getKey(), "");
                // Empty old values are left in place and not moved.
                if (!TextUtils.isEmpty(value)) {
                    spf.edit().putString(entry.getValue(), value).remove(entry.getKey()).apply();
                }
            }
        }
    }
}
