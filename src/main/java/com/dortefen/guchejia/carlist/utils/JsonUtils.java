/*
 * Converts maps and lists to JSON text and reads boolean text.
 */
package com.dortefen.guchejia.carlist.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON helpers of the filter bar.
 */
public class JsonUtils {

    public static String hashMapToJson(Map<String, String> map) {
        // Null gives an empty string, not "{}".
        if (map == null) {
            return "";
        }
        return new JSONObject(map).toString();
    }

    public static String listToJson(List<?> list) {
        // Null gives an empty string, not "[]".
        if (list == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (Object item : list) {
            // Map elements become JSON objects; other elements are put as they are.
            array.put(item instanceof Map ? new JSONObject((Map) item) : item);
        }
        return array.toString();
    }

    /**
     * True only for the text "true", in any letter case.
     */
    public static boolean getBoolean(String value) {
        return Boolean.parseBoolean(value);
    }
}
