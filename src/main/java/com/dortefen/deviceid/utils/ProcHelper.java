/*
 * Builds fingerprint entries from a fixed list of kernel proc files. Each path that exists as a
 * readable regular file is hashed with MD5, and the lowercase hex digest is stored in the caller's
 * map under a key made from the path. Missing or unreadable files, and files whose hashing fails,
 * add nothing.
 */
package com.dortefen.deviceid.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.TreeMap;

public class ProcHelper {
    private static final String[] procPaths = { "proc/fp_id",
            "proc/rid",
            "proc/serial_num",
            "proc/hwinfo",
            "proc/oppoCustom/Sensor",
            "proc/bootdevice/product_name",
            "proc/bootdevice/cid",
            "proc/cpufreq/cpufreq_oppidx" };

    private static String readFileMd5IfReadable(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile() && file.canRead()) {
            return md5OfFile(path);
        } else {
            return null;
        }
    }

    private static String toHex(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps a zero-padded pair.
            // For example, 0x0a gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff",
            // then "ff".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result.toLowerCase();
    }

    public static void collectProcFingerprints(TreeMap<String, String> treeMap) {
        for (String procFile : procPaths) {
            // Paths are listed without a leading slash, so "/" is prepended here. The key swaps
            // slashes for underscores, e.g. "proc/bootdevice/cid" becomes "proc_bootdevice_cid",
            // and an existing key is overwritten.
            final String md5 = readFileMd5IfReadable("/" + procFile);
            if (!TextUtils.isEmpty(md5)) {
                treeMap.put(procFile.replace("/", "_"), md5);
            }
        }
    }

    private static String md5OfFile(String path) {
        String result = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Reads 1024-byte chunks until read returns -1; a zero-length read updates nothing.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    messageDigest.update(buffer, 0, numRead);
                }
            }
            result = toHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                // A failed close is only logged, so the digest already computed is still returned.
                ErrorLogger.logError("ProcHelper", "fail md5 ", e);
            }
        }
        return result;
    }
}
