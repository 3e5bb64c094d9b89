/*
 * Stores the configuration JSON as an AES-encrypted hidden file on external storage, named after
 * the app's package. save overwrites the file, load decrypts it and passes the text to
 * ConfigManager, getChecksum returns an MD5 of the decrypted content, and clear deletes the file.
 * Each method that encrypts or decrypts first sets the same fixed key on one shared encryptor.
 */
package com.dortefen.xxzl.deviceid.config;

import android.os.Environment;

import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.FileUtil2;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.xxzl.deviceid.crypto.AesEncryptor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LocalConfigStore {
    /**
     * Computed once at class load from the package name with dots turned into underscores. For
     * example, package a.b.c gives a path ending in ".acwubacfg_a_b_c".
     */
    private static final String filePath = Environment.getExternalStorageDirectory().getPath()
            + "/.acwubacfg_" + PackageUtil.getPackageName()
            .replace(".", "_");
    private static LocalConfigStore instance;

    private AesEncryptor encryptor = new AesEncryptor();
    private String key = "LOCAL_CFG_KEY_16";

    public static synchronized LocalConfigStore getInstance() {
        if (instance == null) {
            instance = new LocalConfigStore();
        }
        return instance;
    }

    public void save(String configStr) {
        if (FileUtil2.fileExists(filePath)) {
            FileUtil2.deleteRecursively(filePath);
        }
        FileUtil2.ensureFile(filePath);

        encryptor.setKey(key);
        // The bytes use the platform default charset, and load decodes with the same default, so
        // writer and reader must agree on it.
        byte[] encryptedBytes = encryptor.encrypt(configStr.getBytes());
        FileUtil2.writeBytes(encryptedBytes, filePath);
    }

    /**
     * The hex comes from a positive BigInteger, so it is lowercase and drops leading zeros, giving
     * fewer than 32 characters when the digest starts with zero bits. A missing file, failed
     * decryption or missing MD5 yields an empty string.
     */
    public String getChecksum() {
        encryptor.setKey(key);
        if (FileUtil2.fileExists(filePath)) {
            byte[] fileBytes = FileUtil2.readFileBytes(filePath);
            byte[] decryptedBytes = encryptor.decrypt(fileBytes);
            if (decryptedBytes != null) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(decryptedBytes);
                    return new BigInteger(1, messageDigest.digest()).toString(16);
                } catch (NoSuchAlgorithmException ignored) {

                }
            }
        }
        return "";
    }

    /**
     * Without a file, ConfigManager gets an empty object, so every section falls back to its
     * defaults. An empty or undecryptable file leaves ConfigManager's current configuration
     * unchanged.
     */
    public void load() {
        encryptor.setKey(key);
        if (!FileUtil2.fileExists(filePath)) {
            try {
                JSONObject json = new JSONObject();
                ConfigManager.getInstance().load(json.toString());
            } catch (Exception ex) {
                ErrorLogger.log("Cf", ex.getMessage(), ex);
            }
        } else {
            byte[] fileBytes = FileUtil2.readFileBytes(filePath);
            if (fileBytes != null && fileBytes.length > 0) {
                byte[] decryptedBytes = encryptor.decrypt(fileBytes);
                if (decryptedBytes != null) {
                    ConfigManager.getInstance().load(new String(decryptedBytes));
                } else {
                    LogUtil.d("Cf", "dec local config failed");
                }
            }
        }
    }

    public void clear() {
        if (FileUtil2.fileExists(filePath)) {
            FileUtil2.deleteRecursively(filePath);
        }
    }

}
