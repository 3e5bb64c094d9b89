package com.dortefen.deviceid.utils;

import android.text.TextUtils;

public class ProcessUtil {
    /**
     * Returns the pid (second column of ps) of the first ps line that contains the name, or null
     * when the name is empty or no line has it.
     */
    public static String findProcessPid(String processName) {
        final String command = "ps";
        String result = CommandUtil.execute(command);
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(processName)) {
            // second column of the first matching line
            for (String line : result.split("\n")) {
                String[] info = line.trim().split("\\s+");
                if (line.contains(processName) && info.length > 1) {
                    return info[1];
                }
            }
        }
        return null;
    }
}
