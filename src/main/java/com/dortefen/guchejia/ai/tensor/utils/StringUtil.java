package com.dortefen.guchejia.ai.tensor.utils;

/**
 * String checks of the recognition and truck code.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
