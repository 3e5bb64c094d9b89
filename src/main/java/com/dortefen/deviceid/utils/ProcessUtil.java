package com.dortefen.deviceid.utils;

import android.text.TextUtils;

public class ProcessUtil {
    /**
     * Returns the first space-separated field of the first line of the grep output, or null when
     * nothing is printed.
     */
    public static String findProcessPid(String processName) {
        final String command = "ps | grep " + processName;
        String result = CommandUtil.execute(command);
        if (!TextUtils.isEmpty(result)) {
            // first token of the first matching line
            String[] reps = result.split("\n");
            if (reps.length > 0) {
                String[] info = reps[0].split(" ");
                return info[0];
            }
        }
        return null;
    }
}
