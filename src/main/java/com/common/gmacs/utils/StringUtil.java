/*
 * Static text helpers: MD5 hex hashing, first-letter index keys for name lists, lenient number
 * parsing that falls back to zero, clock-style duration formatting, case-insensitive substring
 * search, and precompiled regular expressions handed out through getters. The methods keep no
 * mutable state. The only shared data are the compiled Pattern fields, which are immutable, so
 * each caller makes its own Matcher. MD5 relies on toHexString to turn the digest bytes into text.
 */
package com.common.gmacs.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Accepts an optional http or https scheme in any letter case, then a host of letters, digits,
     * hyphens or dots that ends in a two- or three-letter suffix, then an optional colon part,
     * then any run of the bracketed path and query characters.
     */
    private static final Pattern urlPattern = Pattern.compile(
            "([Hh][Tt][Tt][Pp]([Ss])?(://))?"
                    + "[a-zA-Z0-9\\-.]+\\.[a-zA-Z]{2,3}"
                    + "(:[a-zA-Z0-9]*)?[?([a-zA-Z0-9\\-._?'/+&amp;%$#=~])]*");
    /**
     * The alternatives are tried left to right. They include short fixed digit prefixes and
     * landline shapes of seven or eight digits starting 2–9, with an optional 0-led group before
     * them and a hyphen extension of up to four digits after. They also include eleven-digit forms
     * starting with 1, which allow an optional '+' and two digits in front and optional hyphens
     * after the third and seventh digits.
     */
    private static final Pattern numberPattern = Pattern
            .compile("(10[3|8])|(11[^18])|(12([^345]))|(16[^247])|(17[^1589])"
                    + "|(18[0459])|(19[89])|100(00|01|10|29|50|86)|(1118[35])|(11[68]114)|(11888)|(12122)"
                    + "|(123[012368]\\d)|(125[38]0)|(95[013]\\d{2})|(955\\d{2})|(1010|9510|9616)\\d{4}" + "|400[016789]\\d{6}" + "|((0\\d{2,3}-?)?[2-9][0-9]{6,7}(-[0-9]{1,4})?)"
                    + "|((\\+\\d{2})?13[0-9]-?\\d{4}-?\\d{4})|((\\+\\d{2})?14[57]-?\\d{4}-?\\d{4})|((\\+\\d{2})?15[^4]-?\\d{4}-?\\d{4})"
                    + "|((\\+\\d{2})?17[^2459]-?\\d{4}-?\\d{4})|((\\+\\d{2})?18[0-9]-?\\d{4}-?\\d{4})");
    /**
     * Every part is optional, so the pattern also matches an empty string; "+12-34-5678" matches
     * as "+12", "-", "34-", "5678".
     */
    private static final Pattern phonePattern = Pattern.compile("(\\+\\d{2})?\\d*-?(\\d*-?)?\\d*");

    /**
     * 匹配[ ]，其中包含1-3个字符
     */
    private static final Pattern emojiPattern = Pattern.compile("\\[.{1,3}]");

    /**
     * 打印日志的控制动作
     */
    private static final Pattern logPattern = Pattern.compile("\\*#58#:(view|upload)log(:(\\d+):(\\d+))?");

    /**
     * sxid匹配
     */
    private static final Pattern sXIdPattern = Pattern.compile("(^((.+P:)|(ZP_))[0-9A-F]+){1,128}");

    /**
     * MD5加密字符串
     */
    public static String MD5(String plainText) {
        // Null or empty input yields "", not the digest of zero bytes.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        String md5 = "";
        MessageDigest md5Digest = null;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset; the digest is always 16 bytes, which
            // gives 32 hex characters.
            byte[] bytes = md5Digest.digest(plainText.getBytes());
            md5 = toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without an MD5 provider the input text itself is returned.
            md5 = plainText;
        }
        return md5;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Empty input yields null; MD5 never gets here with one, because a digest is never empty.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0–255, so byte -1 becomes 255 and prints as "ff",
            // not "ffffffff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 give one digit, so a 0 goes in front: 5 becomes "05".
            if (hv.length() < 2) {
                sb.append(0);
            }

            sb.append(hv);
        }
        return sb.toString();
    }

    public static String getAlpha(String str) {
        if (TextUtils.isEmpty(str)) {
            return "#";
        }
        // Locale.ROOT keeps the case mapping fixed whatever the device locale is. "apple" gives
        // "A", and "1st" or a non-Latin first letter gives "#".
        String alpha = str.substring(0, 1).toUpperCase(Locale.ROOT);
        if (alpha.matches("[A-Z]")) {
            return alpha;
        } else {
            return "#";
        }
    }

    /**
     * Each getter returns the shared compiled instance.
     */
    public static Pattern getUrlPattern() {
        return urlPattern;
    }

    public static Pattern getNumberPattern() {
        return numberPattern;
    }

    public static Pattern getPhonePattern() {
        return phonePattern;
    }

    public static Pattern getEmojiPattern() {
        return emojiPattern;
    }

    public static Pattern getLogPattern() {
        return logPattern;
    }

    public static Pattern getXIdPattern() {
        return sXIdPattern;
    }

    /**
     * Returns the start offsets of non-overlapping, case-insensitive matches of s, at most 256 of
     * them, or null when there are none. "AbcAB" with "ab" gives [0, 3].
     */
    public static int[] getAllIndex(String value, String s) {
        String lowerValue = value.toLowerCase();
        String lowerS = s.toLowerCase();
        int[] result = null;
        int arrayIndex = 0;
        int startIndex = 0;

        while ((startIndex = lowerValue.indexOf(lowerS, startIndex)) != -1) {
            // The cap also ends the loop for an empty s, where startIndex never advances.
            if (arrayIndex >= 256) {
                break;
            }
            // The array starts with one slot and doubles when full, so three matches leave four
            // slots, which the trim below cuts to three.
            if (result == null) {
                result = new int[1];
            } else if (arrayIndex == result.length) {
                int[] temp = new int[result.length << 1];
                System.arraycopy(result, 0, temp, 0, result.length);
                result = temp;
            }

            result[arrayIndex] = startIndex;
            // Skipping the match length keeps matches from overlapping: "aaaa" with "aa" gives [0,
            // 2].
            startIndex = startIndex + s.length();
            arrayIndex++;
        }
        if (result != null && arrayIndex < result.length) {
            final int[] temp = new int[arrayIndex];
            System.arraycopy(result, 0, temp, 0, arrayIndex);
            result = temp;
        }
        return result;
    }

    /**
     * 3725 gives "01:02:05", and 125 drops the hour field to give "02:05". Hours are not capped,
     * so 360000 gives "100:00:00".
     */
    public static String secondsToClockTime(int seconds) {
        int sec = seconds % 60;
        int min = seconds / 60 % 60;
        int hour = seconds / (60 * 60);
        Formatter formatter = null;
        try {
            formatter = new Formatter();
            if (hour > 0) {
                return formatter.format("%02d:%02d:%02d", hour, min, sec).toString();
            } else {
                return formatter.format("%02d:%02d", min, sec).toString();
            }
        } finally {
            CloseUtil.closeQuietly(formatter);
        }
    }

    public static String getFirstLetter(String friendNick) {
        StringBuilder sb = new StringBuilder();
        // The argument must be non-empty, since charAt(0) is read unchecked. "bob" and "Bob" both
        // give "B", and "7up" gives "#".
        char pinyin = friendNick.charAt(0);
        if ('a' <= pinyin && 'z' >= pinyin) {
            sb.append(friendNick.substring(0, 1).toUpperCase(Locale.ROOT));
        } else if ('A' <= pinyin && 'Z' >= pinyin) {
            sb.append(friendNick.substring(0, 1));
        } else {
            sb.append("#");
        }
        return sb.toString();
    }

    /**
     * Any failure, such as null, "12.5" or "3000000000", logs a stack trace and returns 0, the
     * same as a real "0".
     */
    public static int parseInt(String val) {
        int result = 0;
        try {
            result = Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parseLong(String val) {
        long result = 0L;
        try {
            result = Long.parseLong(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float parseFloat(String val) {
        float result = 0.0f;
        try {
            result = Float.parseFloat(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double parseDouble(String val) {
        double result = 0.0D;
        try {
            result = Double.parseDouble(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks one UTF-16 unit. It is true for 0x01–0x08, 0x0B, 0x0C, 0x0E–0x1F, surrogates
     * 0xD800–0xDFFF and 0xFFFE–0xFFFF. An emoji above the Basic Multilingual Plane arrives as two
     * surrogates, and each one returns true.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // A char never exceeds 0xFFFF, so the last clause always holds.
        return (codePoint != 0x0) &&
                (codePoint != 0x9) &&
                (codePoint != 0xA) &&
                (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&
                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }

    public static String replaceNull(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }
}
