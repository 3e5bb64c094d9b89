/*
 * Resolves a Uri to a local file path, and falls back to copying the content into the cache
 * directory when no path is found. It also offers recursive deletion and a plain stream copy
 * between two files.
 */
package com.dortefen.loginsdk.utils.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：删除目录、复制文件、Uri 转文件路径
 */
public class FileUtils2 {

    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    /**
     * Works depth-first, deleting children before their parent because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file or an unreadable directory,
     * which stops the recursion there. Delete results are ignored, so anything that cannot be
     * removed is left in place without notice.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean copyFile(File from, File to) {
        // Copies in 8 KB chunks, and try-with-resources closes both streams. Any exception,
        // including a missing source, gives false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * file:// 直接取路径；content:// 先查媒体库路径，查不到时把内容复制到缓存目录
     */
    public static String getPathFromUri(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the MediaStore DATA column. A provider that lacks the column,
            // or a query that fails, throws, and the exception is swallowed so the copy fallback
            // below still runs.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // As a fallback the content is streamed into the cache directory under the name avatar_
        // plus the current milliseconds plus .jpg. Errors from this copy propagate to the caller.
        File out = new File(context.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
