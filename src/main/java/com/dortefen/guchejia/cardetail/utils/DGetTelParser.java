/*
 * Reads the result string from a JSON response, with a private helper that formats numbers
 * starting with 400 so that an extension follows a ",," pause.
 */
package com.dortefen.guchejia.cardetail.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DGetTelParser {

    /**
     * 取出返回数据中的 result 字段，没有时返回空串
     */
    public static String parse(String s) throws JSONException {
        // Null or empty input returns null, while a parsed object without result returns an empty
        // string; malformed JSON throws JSONException.
        if (TextUtils.isEmpty(s)) return null;
        JSONObject object = new JSONObject(s);
        String result = "";
        if (object.has("result")) {
            result = object.optString("result");
        }
        return result;
    }

    /**
     * Example: "4001234567-89" contains "-", so the index is 11; its length of 13 is above that,
     * so the dashes are removed and ",," is inserted at 10, giving "4001234567,,89".
     */
    private static String parseNumber(String number) {
        if (!TextUtils.isEmpty(number) && number.startsWith("400")) {
            // 拼接分机号
            if (number.length() > getIndex(number)) {
                StringBuffer sf = new StringBuffer(number.replace("-", ""));
                sf.insert(10, ",,");
                return sf.toString();
            }
        }
        return number;
    }

    private static int getIndex(String number) {
        return number.contains("-") ? 11 : 10;
    }
}
