/*
 * Static file helpers for appending text, writing and reading whole byte arrays from files or app
 * assets, deleting recursively, and creating a file along with its parent directories. Each method
 * handles its own errors, either by swallowing them or by returning null or false, so callers must
 * check results rather than catch exceptions. The delete and ensureFile methods are synchronized
 * on the class, so they exclude one another but not the unsynchronized readers and writers.
 */
package com.dortefen.deviceid.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil2 {

    public static void appendToFile(String inputStr, String filePath) {
        FileWriter writer = null;
        try {
            // Opens in append mode so existing content is kept; errors are printed and swallowed,
            // leaving the caller no sign of failure.
            writer = new FileWriter(filePath, true);
            writer.write(inputStr);
            writer.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }


    public static void writeBytes(byte[] bytes, String path) {
        FileOutputStream fos = null;
        try {
            // Overwrites any existing file, and every exception is silently ignored, so a failed
            // write can leave a partial or missing file.
            fos = new FileOutputStream(new File(path));
            fos.write(bytes);
        } catch (Exception e) {
            // ignore
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    // Deletes the file or directory and all sub-directories. It returns true
    // if successful and stops at the first delete that fails.
    public synchronized static boolean deleteRecursively(File target) {
        if (target == null)
            return true;

        try {
            boolean result = true;
            // Children are deleted depth first, before their directory. The first failing child
            // returns false at once, leaving earlier siblings deleted and the rest in place.
            if (target.isDirectory()) {
                File[] files = target.listFiles();
                // listFiles returns null on an I/O error; the directory itself is then still
                // attempted, and that delete fails if the directory isn't empty.
                if (files != null) {
                    for (File file : files) {
                        if (!deleteRecursively(file))
                            return false;
                    }
                }
            }

            // A target that doesn't exist counts as success, so deleting a missing path returns
            // true.
            if (target.exists()) {
                result &= target.delete();
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    // Deletes the file or directory and all sub-directories. The input value is
    // the full path of the file or folder
    public synchronized static boolean deleteRecursively(String fullPath) {
        File delObj = new File(fullPath);
        return deleteRecursively(delObj);
    }


    public static byte[] readAssetBytes(Context context, String filePath) {
        final AssetManager am = context.getAssets();
        final ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
        BufferedInputStream fileInputStream = null;
        try {
            fileInputStream = new BufferedInputStream(am.open(filePath));
            // Copies in 1024-byte chunks until read returns -1; any IOException, including a
            // missing asset, yields null.
            final byte[] buffer = new byte[1024];
            int read = 0;
            while (-1 != (read = fileInputStream.read(buffer, 0, buffer.length))) {
                bytesStream.write(buffer, 0, read);
            }

            return bytesStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
                bytesStream.close();
            } catch (IOException e) {
                // no-op
            }
        }
    }

    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // The buffer is sized from file.length so it rarely needs to grow; a file that disappears
        // after the exists check ends in the IOException path and returns null.
        ByteArrayOutputStream fileBytes = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream fileInputStream = null;
        try {
            fileInputStream = new BufferedInputStream(new FileInputStream(file));
            final byte[] buffer = new byte[1024];
            int read = 0;
            while (-1 != (read = fileInputStream.read(buffer, 0, buffer.length))) {
                fileBytes.write(buffer, 0, read);
            }

            return fileBytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                fileBytes.close();
            } catch (IOException e) {
                // no-op
            }
        }
    }

    public synchronized static File ensureFile(String jsonConfPath) {
        if (TextUtils.isEmpty(jsonConfPath)) {
            return null;
        }

        try {
            File file;
            // An existing regular file is returned as it is; an existing directory at the path
            // fails createNewFile and gives null.
            if ((file = new File(jsonConfPath)).isFile()) {
                return file;
            }

            File parent = file.getParentFile();
            // A path with no parent, such as a bare relative name, returns null without creating
            // anything.
            if (parent != null) {
                // Parent directories are created only if missing, then the empty file; if either
                // step fails, the method returns null.
                if ((!parent.isDirectory() && !parent.mkdirs()) || !file.createNewFile()) {
                    return null;
                }
                return file;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
