/*
 * Decodes a response body with the given charset. When the trimmed text starts with "{" or "[", it
 * is parsed with JSONTokener; other text is returned as the trimmed string. Null is returned for a
 * null body or a failed decode, and malformed JSON throws JSONException to the caller.
 */
package com.dortefen.deviceid.utils;

import org.json.JSONException;
import org.json.JSONTokener;

public class ResponseUtil {

    public static Object parseJson(byte[] responseBody, String charset) throws JSONException {
        if (responseBody == null) {
            return null;
        }
        String raw = bytesToString(responseBody, charset);
        LogUtil.d("ResponseUtil", "getJsonObject: " + raw);
        Object result = null;

        if (raw != null) {
            LogUtil.d("result", raw);
            raw = raw.trim();
            if (raw.startsWith("{") || raw.startsWith("[")) {
                result = new JSONTokener(raw).nextValue();
            }
        }
        return result == null ? raw : result;
    }

    /**
     * 将byte数组转换为string
     *
     * @param data 响应数据
     * @return String
     */
    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (Exception e) {
            ErrorLogger.logError("ResponseUtil", "b2s failed", e);
            return null;
        }
    }
}
