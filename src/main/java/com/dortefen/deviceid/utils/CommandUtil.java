package com.dortefen.deviceid.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs shell command lines (pipes included, through "sh -c") and returns what they print.
 */
public class CommandUtil {

    /**
     * The command's standard output, trimmed; "" when it prints nothing or cannot run.
     */
    public static String exec(String command) {
        String result = runCommand(command);
        return result == null ? "" : result;
    }

    public static String execute(String command) {
        return exec(command);
    }

    /**
     * The command's standard output, trimmed; null when it prints nothing or cannot run.
     */
    public static String runCommand(String command) {
        Process process = null;
        try {
            process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(false).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            process.waitFor();
            String result = out.toString().trim();
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            ErrorLogger.logError("CommandUtil", "exec failed: " + command, e);
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * A system property as getprop prints it; "" when it is unset or cannot be read.
     */
    public static String getSystemProperty(String name) {
        return exec("getprop " + name);
    }
}
