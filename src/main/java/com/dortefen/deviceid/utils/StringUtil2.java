/*
 * String helpers: one strips every whitespace character, and the other tests whether a text
 * contains any of a set of substrings.
 */
package com.dortefen.deviceid.utils;

import android.text.TextUtils;

public class StringUtil2 {
    public static String removeWhitespace(String text) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(text)) return text;
        int total = text.length();
        char[] buffer = new char[total];
        int appendIndex = 0;
        for (int i = 0; i < total; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                buffer[appendIndex++] = text.charAt(i);
            }
        }
        // If nothing was removed, the original instance is returned with no new allocation. For "a
        // b\tc", three characters are kept and "abc" is built from the buffer.
        if (appendIndex == total) {
            return text;
        } else {
            return new String(buffer, 0, appendIndex);
        }
    }

    public static boolean containsAny(String text, String[] keywords) {
        // Null or empty text, a null array or an empty array all give false.
        if (TextUtils.isEmpty(text) || keywords == null) return false;
        if (keywords.length == 0) return false;
        for (String keyword : keywords) {
            // Matching is a plain case-sensitive substring test, and it stops at the first hit.
            if (text.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
