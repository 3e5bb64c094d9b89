/*
 * Accepts only a non-null string of 11 digits starting with 1, such as 12345678901.
 */
package com.dortefen.loginsdk.activity;

/**
 * 手机号格式：1 开头的 11 位数字
 */
public class PhoneChecker {

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }
}
