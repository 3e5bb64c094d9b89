/*
 * Provides static logging hooks that the thread-pool classes call with message fragments; log and
 * error have empty bodies, so those calls produce no output. buildMessage joins fragments into one
 * string, returning the single element as is for one argument and null for none.
 */
package com.dortefen.guchejia.carlist.http;

public class TUtils {

    private static final String TAG = "58App#Thread";
    private static final boolean DISABLE_THREAD_LOG = true;

    public static final String KEY_SERVICE_TASK = "intent:task:name";

    TUtils() {
        /*hide constructor*/
    }

    private static String buildMessage(String... msgs) {
        if (null != msgs && msgs.length > 0) {
            if (msgs.length <= 1) {
                return msgs[0];
            } else {
                StringBuilder builder = new StringBuilder();
                for (String msg : msgs) {
                    builder.append(msg);
                }
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * 线程相关的日志记录（当前不输出）
     */
    public static void log(String... msgs) {
    }

    /**
     * 错误日志的记录（当前不输出）
     */
    public static void error(Throwable throwable, String... msgs) {
    }
}
