package com.dortefen.guchejia.carlist.utils;

import android.text.TextUtils;

import com.dortefen.guchejia.common.ConfigUrl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the list and appraisal pages.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".equals(str.toString());
    }

    /**
     * null as "".
     */
    public static String nvl(String str) {
        return str == null ? "" : str;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * Index letter of a pinyin: its first letter upper-cased, "#" when it starts with no letter.
     */
    public static String getAlpha(String str) {
        if (TextUtils.isEmpty(str)) {
            return "#";
        }
        String alpha = str.trim().substring(0, 1).toUpperCase();
        return alpha.matches("[A-Z]") ? alpha : "#";
    }

    /**
     * As getAlpha; with keepText a value that starts with no letter (a heading such as 热门) is
     * returned whole instead of "#".
     */
    public static String getAlpha(String str, boolean keepText) {
        String alpha = getAlpha(str);
        if (keepText && "#".equals(alpha) && !TextUtils.isEmpty(str)) {
            return str.trim();
        }
        return alpha;
    }

    /**
     * The numbers of a date such as "2016年5月" joined as "2016-5".
     */
    public static String getNumFormString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(str);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(matcher.group());
        }
        return sb.toString();
    }

    /**
     * A supply/demand ratio value shown as "1:value".
     */
    public static String getBiZhiFromString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.contains(":") ? value : "1:" + value;
    }

    /**
     * A picture path on the image servers as a full URL; full URLs are kept.
     */
    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return ConfigUrl.DOWNLOAD_SERVER_URL() + (path.startsWith("/") ? "" : "/") + path;
    }
}
