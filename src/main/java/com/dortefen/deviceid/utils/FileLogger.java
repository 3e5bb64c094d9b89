/*
 * Appends text to a rotating set of log files kept in one directory. write keeps its current file
 * until that file reaches 1,000,000 bytes, then calls getLogFile. getLogFile lists files named
 * log*.txt, sorts them oldest-first by modification time and deletes the oldest when more than
 * five exist. It then reuses the newest file if it is still under the size limit, or otherwise
 * creates a new one stamped with month, day, hour and minute. Any failure yields no file, and
 * write then drops the text.
 */
package com.dortefen.deviceid.utils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileLogger {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-HH-mm");

    private File currentFile;

    private String logDir;

    FileLogger(String logDir) {
        this.logDir = logDir;
    }

    /**
     * Matching is case-insensitive, so the "Log..." names made by createLogFile are found again.
     */
    private FileFilter logFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName().toLowerCase();
            return name.startsWith("log") && name.endsWith(".txt");
        }
    };

    private File getLogFile() {
        try {
            File[] fileList = new File(this.logDir).listFiles(logFileFilter);
            if (fileList == null || fileList.length == 0) {
                return createLogFile();
            } else {
                final List<File> files = sortFiles(fileList);
                // With six matching files the oldest is deleted; the newest is still at the end of
                // the list and is the one picked below.
                if (fileList.length > 5) {
                    //delete the earliest file
                    FileUtil2.deleteRecursively(files.get(0));
                }
                File topFile = files.get(files.size() - 1);
                if (topFile.length() < 1000 * 1000) {
                    return topFile;
                } else {
                    return createLogFile();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    private List<File> sortFiles(File[] fileList) {
        // Arrays.asList is backed by the array, so sorting the list also reorders fileList in
        // place.
        final List<File> files = Arrays.asList(fileList);
        Collections.sort(files, new LastModifiedComparator());
        return files;
    }

    private File createLogFile() {
        // Names follow Log<MM-dd-HH-mm>.txt, so two files created within the same minute get the
        // same path.
        final String path = logDir + "/Log" + dateFormat.format(new Date()) + ".txt";
        return FileUtil2.ensureFile(path);
    }

    private class LastModifiedComparator implements Comparator {

        public int compareByModified(File f1, File f2) {
            if (f1.lastModified() < f2.lastModified()) {
                return -1;
            } else {
                return 1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((File) o1, (File) o2);
        }
    }

    public void write(String log) {
        // The size is checked again on every write, so a file is swapped only once it has reached
        // the limit. A null file from a failed lookup is retried on the next call.
        if (currentFile == null || currentFile.length() >= 1000 * 1000) {
            currentFile = getLogFile();
        }
        if (currentFile == null) {
            return;
        }
        FileUtil2.appendToFile(log, currentFile.getPath());
    }
}
