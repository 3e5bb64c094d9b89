package com.dortefen.guchejia.utils;

/**
 * 日志打印管理类
 */

public class WuBaLog {
    private static final String TAG = "58che";
    /**
     * 日志等级：详细
     */
    public static final int LEVEL_VERBOSE = 1;

    /**
     * 日志等级：调试
     */
    public static final int LEVEL_DEBUG = 2;

    /**
     * 日志等级：信息
     */
    public static final int LEVEL_INFO = 3;

    /**
     * 日志等级：警告
     */
    public static final int LEVEL_WARN = 4;

    /**
     * 日志等级:错误
     */
    public static final int LEVEL_ERROR = 5;

    /**
     * 日志等级：不显示任何级别日志
     */
    public static final int LEVEL_NONE = 0;

    /**
     * 日志等级：显示能显示的最高级别
     */
    public static final int LEVEL_ALL = 10;
    /**
     * Every method below has an empty body, so nothing is logged whatever this level is. Callers
     * still evaluate their arguments, such as JSON.toJSONString in LoginUtil.
     */
    private static final int DEBUG_LV = LEVEL_NONE;

    public static void v(String txt) {
    }

    public static void d(String txt) {
    }

    public static void i(String txt) {
    }

    public static void w(String txt, Throwable e) {
    }

    public static void w(String txt) {
    }

    public static void w(Throwable e) {
    }

    public static void e(String txt) {
    }

    public static void e(String txt, Throwable e) {
    }

    public static void e(Throwable e) {
    }
}
