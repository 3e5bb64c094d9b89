/*
 * Performs the file work for AsyncLogWriter inside <external storage>/.loginsdk/<folderName>.
 * Lines are appended to log.txt through a FileWriter that isOpen opens on demand and flushAndClose
 * releases. Rotation copies a log.txt of 100 KB or more to a timestamped .backup file and then
 * trims old backups by total size. Every operation first checks that external storage is mounted
 * and returns quietly when it is not or when the folder or file cannot be created.
 */
package com.dortefen.loginsdk.logging;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dortefen.loginsdk.utils.file.FileUtils2;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 在日志文件夹下处理实际的文件操作
 */
public class LogFile {
    /**
     * Byte budget for backups in trimBackups, checked against the running total of newer backups.
     */
    private static final long MAX_BACKUP_TOTAL = 1038336L;
    private static final String DIR_NAME = ".loginsdk";
    /**
     * Rotation threshold: 100 * 1024 = 102400 bytes.
     */
    private static final long MAX_FILE_SIZE = 100 * 1024;//100K
    private static final String LOG_FILE_NAME = "log.txt";

    private FileWriter writer;
    private String folderName;

    public LogFile(String folderName) {
        this.folderName = folderName;
    }

    public void deleteLogDir() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d(LoginLog.TAG, "external storage card does not exist");
            return;
        }

        FileUtils2.deleteDir(getLogDirPath());
    }

    /**
     * Also creates an empty log.txt when it is missing, via getLogFile. log.txt is deleted only if
     * the copy succeeded, so a failed copy leaves it in place and appending continues.
     */
    public void rotateIfNeeded() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d(LoginLog.TAG, "external storage card does not exist");
            return;
        }
        File logDir = getLogDir();
        if (logDir == null) {
            Log.d(LoginLog.TAG, "unable to create log folder");
            return;
        }
        File logFile = getLogFile(logDir);
        if (logFile == null) {
            Log.d(LoginLog.TAG, "log file does not exist");
            return;
        }

        if (logFile.length() >= MAX_FILE_SIZE) {
            File newFile = new File(logDir, "log-" + System.currentTimeMillis() + ".backup");
            boolean succeed = FileUtils2.copyFile(logFile, newFile);
            if (succeed) {
                logFile.delete();
            }

            trimBackups(logDir);
        }
    }

    /**
     * Keeps backups newest-first while the running total is still at most MAX_BACKUP_TOTAL; the
     * file that pushes the total over the limit is still kept, and every older one is deleted.
     * Example with 102400-byte backups: after 10 files the total is 1024000 ≤ 1038336, so the 11th
     * is kept (total 1126400) and the 12th and older are deleted.
     */
    private void trimBackups(File logDir) {
        File[] backupFiles = logDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".backup");
            }
        });

        if (backupFiles != null && backupFiles.length > 0) {
            Arrays.sort(backupFiles, 0, backupFiles.length, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File) lhs, (File) rhs);
                }

                // 按修改时间降序，最新的在前
                public int compareFiles(File lhs, File rhs) {
                    long lhsLastModified = lhs.lastModified();
                    long rhsLastModified = rhs.lastModified();
                    if (lhsLastModified < rhsLastModified) {
                        return 1;
                    }
                    if (lhsLastModified == rhsLastModified) {
                        return 0;
                    }
                    return -1;
                }
            });

            long total = 0;
            int length = backupFiles.length;
            for (int i = 0; i < length; i++) {
                File backupFile = backupFiles[i];
                if (total <= MAX_BACKUP_TOTAL) {
                    total += backupFile.length();
                } else {
                    backupFile.delete();
                }
            }
        }
    }

    private void open() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d(LoginLog.TAG, "external storage card does not exist");
            return;
        }

        File logDir = getLogDir();
        if (logDir == null) {
            Log.d(LoginLog.TAG, "unable to create log folder");
            return;
        }
        File logFile = getLogFile(logDir);
        if (logFile == null) {
            Log.d(LoginLog.TAG, "log file does not exist");
            return;
        }

        try {
            // Opens log.txt in append mode, so each save adds to the existing content; on
            // IOException writer stays null and isOpen reports false.
            writer = new FileWriter(logFile, true);
            Log.d(LoginLog.TAG, "open new file writer");
        } catch (IOException e) {
            Log.w(LoginLog.TAG,
                    "unable to write " + logFile.getAbsolutePath()
                            + ", make sure you have right permission: "
                            + android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Lazily opens the writer; callers must get true here before write and flushAndClose, since
     * flushAndClose dereferences writer without a null check.
     */
    public boolean isOpen() {
        if (writer == null) {
            open();
        }
        return writer != null;
    }

    @NonNull
    public void write(String log) {
        try {
            // Without an open writer the line is dropped silently; write errors only print a stack
            // trace.
            if (writer == null) {
                return;
            }
            writer.write(log);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always closes and nulls the writer, even if flush fails, so a later isOpen opens a new one.
     */
    public void flushAndClose() {
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    @Nullable
    private File getLogFile(File logDir) {
        File logFile = new File(logDir, LOG_FILE_NAME);
        if (!logFile.exists() || !logFile.isFile()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // check file really created
            if (!logFile.exists() || !logFile.isFile()) {
                logFile = null;
            }
        }
        return logFile;
    }

    @Nullable
    private File getLogDir() {
        // mkdirs is tried a second time if the first attempt fails; null is returned only when
        // both fail.
        File logDir = new File(getLogDirPath());
        if (!logDir.exists() || !logDir.isDirectory()) {
            boolean succeed = logDir.mkdirs();
            if (!succeed) {
                succeed = logDir.mkdirs();
            }

            if (!succeed) {
                logDir = null;
            }
        }

        return logDir;
    }

    @NonNull
    private String getLogDirPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory()).append(File.separator).append(DIR_NAME)
                .append(File.separator).append(folderName);
        builder.trimToSize();
        return builder.toString();
    }
}
