/*
 * Validates phone, code, account, username and password input; each check stops at the first
 * failure and shows a single toast through ToastUtils. isValidPhone, isValidUserName,
 * isPasswordInvalid and isInvalidPassword are aliases that delegate unchanged.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.PhoneChecker;

/**
 * 输入校验；不合法时给出提示。
 * check* / isValid* 返回 true 表示合法；validatePassword / is*Invalid* 返回 true 表示不合法。
 */
public class InputValidator {

    public static boolean checkPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, "请输入手机号");
            return false;
        }
        // Format checking is left to PhoneChecker.isValidPhone; this method itself tests only
        // emptiness.
        if (!PhoneChecker.isValidPhone(phone)) {
            ToastUtils.showToast(context, "手机号码有误");
            return false;
        }
        return true;
    }

    public static boolean isValidPhone(Context context, String phone) {
        return checkPhone(context, phone);
    }

    public static boolean checkPhoneAndCode(Context context, String phone, String code) {
        // The phone is validated first, so a bad phone shows its own toast and the code is not
        // examined.
        if (!checkPhone(context, phone)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(context, "请输入动态码");
            return false;
        }
        return true;
    }

    public static boolean checkAccountAndPassword(Context context, String account, String password) {
        // Only emptiness is checked here; format rules for usernames and passwords live in
        // checkUserName and validatePassword.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(context, "请输入用户名");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, "请输入密码");
            return false;
        }
        return true;
    }

    /**
     * 用户名：4-20 位字母、数字、下划线或汉字，不能是纯数字
     */
    public static boolean checkUserName(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(context, "请输入用户名");
            return false;
        }
        // \w covers ASCII letters, digits and underscore, and the range covers common CJK
        // ideographs. For example, "abc_1" passes, "12345" meets the length rule but is rejected
        // as all digits, and "ab" is too short.
        if (!userName.matches("^[\\w\\u4e00-\\u9fa5]{4,20}$") || userName.matches("^\\d+$")) {
            ToastUtils.showToast(context, "用户名为4-20位字母、数字、下划线或汉字，不能是纯数字");
            return false;
        }
        return true;
    }

    public static boolean isValidUserName(Context context, String userName) {
        return checkUserName(context, userName);
    }

    /**
     * 密码：6-16 位，不含空格；不合法时返回 true
     */
    public static boolean validatePassword(Context context, String password) {
        // \S forbids every whitespace character, and length is counted in chars: "abc12" (5) fails
        // and "abc123" (6) passes.
        if (TextUtils.isEmpty(password) || !password.matches("^\\S{6,16}$")) {
            ToastUtils.showToast(context, "密码为6-16位，不能包含空格");
            return true;
        }
        return false;
    }

    public static boolean isPasswordInvalid(Context context, String password) {
        return validatePassword(context, password);
    }

    public static boolean isInvalidPassword(Context context, String password) {
        return validatePassword(context, password);
    }
}
