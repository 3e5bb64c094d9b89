/*
 * Reads the app's channel id from the name of a marker entry inside the installed APK and keeps it
 * in a static field. init takes the text after the prefix in the first matching entry name. It
 * falls back to the default when there is none, then saves the result under the prefix as key.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;


import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * desc: 解析渠道号， 若apk文件中包含名称含cstchannel__****的文件， 那么渠道号为****。
 * 
 */
public class ChannelTool {

    // 渠道号对应文件前的前缀
    public static final String CHANNEL_FILE_PREFIX = "cstchannel__";
    public static final String DEFAULT_CHANNEL_ID = "58";

    /**
     * Holds the default until init runs.
     */
    public static String mAppChannelID = DEFAULT_CHANNEL_ID;

    public static void init(Context context) {
        ChannelTool.mAppChannelID = getChannelName(context, getChannelFileName(context, CHANNEL_FILE_PREFIX), CHANNEL_FILE_PREFIX);

        SharePreferencesUtils.saveString(CHANNEL_FILE_PREFIX, mAppChannelID);
    }

    private static String getChannelName(Context context, String fileName, String filePrifix) {
        // The prefix has no regex metacharacters, so split acts literally. For example,
        // "META-INF/cstchannel__abc" gives "abc". An empty name, or one ending in the prefix,
        // yields a single element and therefore the default.
        String[] strings = fileName.split(filePrifix);
        if (strings != null && strings.length >= 2) {
            return strings[1];
        } else {
            return DEFAULT_CHANNEL_ID;
        }
    }

    private static String getChannelFileName(Context context, String filePrifix) {
        String fileName = "";

        String sourcePath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourcePath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains(filePrifix)) {
                    fileName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // On a read failure fileName stays "", which getChannelName turns into the default.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileName;
    }

}
