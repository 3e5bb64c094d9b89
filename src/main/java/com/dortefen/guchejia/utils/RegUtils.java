/*
 * Checks that a string is non-empty and consists only of ASCII letters a-z and A-Z.
 */
package com.dortefen.guchejia.utils;

import car.wuba.saas.tools.StringTools;

import java.util.regex.Pattern;

/**
 * 正则工具类
 *
 */

public class RegUtils {


    /**
     * 判断是否是英文字母，简单正则
     */
    public static boolean  checkEn(String enChar){
        return !StringTools.isEmpty(enChar) && Pattern.compile("[a-zA-Z]+").matcher(enChar).matches();
    }

}
