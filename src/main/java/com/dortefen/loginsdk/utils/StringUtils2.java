/*
 * Two null-tolerant string helpers: a display-width count and a whitespace test.
 */
package com.dortefen.loginsdk.utils;

/**
 * 昵称长度按显示宽度计：汉字等非 ASCII 字符计 2，其余计 1
 */
public class StringUtils2 {

    public static int countLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts each UTF-16 char, so "ab中" gives 1 + 1 + 2 = 4, and a surrogate pair counts 2
            // + 2 = 4.
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static int getDisplayLength(String text) {
        return countLength(text);
    }

    public static boolean containsSpace(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace also catches tabs and newlines, not only spaces.
            if (Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
