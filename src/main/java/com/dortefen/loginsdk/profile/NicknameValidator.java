/*
 * Checks a nickname off the main thread and reports whether it passes, with a message for the
 * first rule it breaks. The rules run in order: empty, display length over 20, contains a space,
 * then any character outside ASCII letters, digits, underscore and the U+4E00 to U+9FA5 range. The
 * first rule that applies decides the result.
 */
package com.dortefen.loginsdk.profile;

import android.text.TextUtils;

import com.dortefen.loginsdk.utils.StringUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 个人资料 - 昵称校验
 */
public class NicknameValidator {

    /**
     * checkNickname returns RESULT_INVALID when every rule passes, and validateAsync maps exactly
     * this value to valid=true with an empty message.
     */
    private static final int RESULT_INVALID = -1;
    private static final int RESULT_TOO_LONG = 0;
    private static final int RESULT_SPECIAL_CHARS = 1;
    private static final int RESULT_CONTAINS_SPACE = 2;
    private static final int RESULT_EMPTY = 3;

    /**
     * Compared against StringUtils2.getDisplayLength rather than the char count.
     */
    private static final int MAX_NICKNAME_LENGTH = 20;

    public Observable<ValidationResult> validateAsync(String nickname) {
        // Emits one ValidationResult on the computation scheduler; callers choose where to observe
        // it.
        return Observable.just(nickname).map(new Func1<String, ValidationResult>() {
            @Override
            public ValidationResult call(String s) {
                int result = checkNickname(s);
                return new ValidationResult(result == RESULT_INVALID, getErrorMessage(result));
            }
        }).subscribeOn(Schedulers.computation());
    }

    private int checkNickname(String nick) {
        if (TextUtils.isEmpty(nick)) {
            return RESULT_EMPTY;
        }
        // Length is checked before characters, so an over-long nickname that also has spaces
        // reports only the length error.
        if (StringUtils2.getDisplayLength(nick) > MAX_NICKNAME_LENGTH) {
            return RESULT_TOO_LONG;
        }
        if (StringUtils2.containsSpace(nick)) {
            return RESULT_CONTAINS_SPACE;
        }
        if (hasSpecialChars(nick)) {
            return RESULT_SPECIAL_CHARS;
        }
        return RESULT_INVALID;
    }

    private boolean hasSpecialChars(String nick) {
        // Matches the whole string against letters, digits, underscore and U+4E00 to U+9FA5; for
        // example, "张三_01" passes and "a-b" fails. The pattern is compiled on each call.
        final Pattern p = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        final Matcher m = p.matcher(nick);
        return !m.matches();
    }

    private String getErrorMessage(int errorCode) {
        // Starts empty, so the passing code yields an empty message.
        String errorMsg = "";
        switch (errorCode) {
            case RESULT_TOO_LONG:
                errorMsg = "昵称长度超过范围，最多20个字符或10个汉字";
                break;
            case RESULT_SPECIAL_CHARS:
                errorMsg = "昵称不能包含特殊字符";
                break;
            case RESULT_EMPTY:
                errorMsg = "昵称不能为空，请重新填写";
                break;
            case RESULT_CONTAINS_SPACE:
                errorMsg = "昵称不能包含空格";
                break;
        }
        return errorMsg;
    }

    public static class ValidationResult {

        /**
         * Package-private fields, read directly by FillProfileActivity.
         */
        boolean valid;
        String message;

        public ValidationResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }
    }
}
