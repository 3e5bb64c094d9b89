/*
 * Parses and formats time strings with SimpleDateFormat in the device's default time zone and
 * locale, building a new formatter on each call.
 */
package com.dortefen.guchejia.utils;

import android.text.TextUtils;


import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 是否过期
     *
     * @return
     */
    public static boolean isOverdue(String endTime) throws ParseException {
        // endTime must match yyyy-MM-dd HH:mm:ss, or ParseException reaches the caller. A time
        // equal to now already counts as overdue.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置时间格式
        Date date = sdf.parse(endTime);
        Date date1 = new Date();
        if (date.getTime() <= date1.getTime()) {
            return true;//是否过期
        }
        return false;
    }

    public static String formatTime(String day) {
        if (TextUtils.isEmpty(day)) {
            return "";
        }
        // Converts yyyy-MM to yyyy年MM月. Unparsable input is returned unchanged after its stack
        // trace is printed.
        DateFormat dateFormatBefore = new SimpleDateFormat("yyyy-MM"); //初始时间格式
        DateFormat dateFormatAfter = new SimpleDateFormat("yyyy年MM月"); //转化后时间格式
        Date date = null;
        try {
            date = dateFormatBefore.parse(day);
            day = dateFormatAfter.format(date); //格式化时间
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }
    public static String getformatTime() {
        long nowTime = System.currentTimeMillis();
        // Current time, using hyphens as the only separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 设置日期格式
        String date = sdf.format(new Date(nowTime));  // 当前时间
        return date;
    }
}
