/*
 * Builds time-based clip names and deletes files, either at once or on the shared thread pool.
 */
package com.zenvelor.core.util;

import com.zenvelor.core.other.ThreadPoolHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and removes recorder files.
 */
public class VideoFileUtil {

    public static String createName(long time) {
        // VID_ plus the date, an underscore, then the time to the millisecond, formatted in the
        // default time zone with US digits.
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date(time));
    }

    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Runs on the shared pool, and the result of the delete is dropped.
     */
    public static void cleanupFileAsync(final String path) {
        ThreadPoolHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                deleteFile(path);
            }
        });
    }
}
