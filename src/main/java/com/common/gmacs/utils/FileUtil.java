/*
 * File helpers for the IM module: unique names, readable sizes, cache and file directories that
 * prefer external storage, a Uri-to-path lookup, and a byte-for-byte copy. The directory helpers
 * create missing folders, and copyFile closes both streams through CloseUtil.
 */
package com.common.gmacs.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.UUID;

public class FileUtil {

    /**
     * 不重复的文件名
     */
    public static String generateFileName() {
        // Milliseconds since the epoch, an underscore, then the UUID's 32 hex digits without
        // dashes. The time prefix makes names sort roughly by creation.
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 如 1536 -> 1.50KB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1 KB the raw count is shown without decimals, e.g. 512 gives "512B". Larger sizes
        // use two decimals, e.g. 5242880 gives "5.00MB". DecimalFormat follows the default locale,
        // so some locales print a comma instead of a dot.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static boolean sdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部缓存目录下的子目录，不可用时用内部缓存目录；目录不存在时创建
     */
    public static File getCacheDir(Context context, String name) {
        // External storage is used only when mounted, and getExternalCacheDir can still return
        // null, hence the fallback to the internal cache.
        File base = sdcardAvailable() ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFileDir(Context context, String name) {
        // Same choice as getCacheDir, but for persistent app files. Passing null gives the app's
        // external files root.
        File base = sdcardAvailable() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String transformUriToFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path. Other Uris are looked up through the content
        // resolver's DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, including after the early return of a found path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean copyFile(String from, String to) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(from);
            // Opening the output replaces any existing file at the destination.
            os = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtil.closeQuietly(is, os);
        }
    }
}
