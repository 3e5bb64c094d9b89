/*
 * Static JSON helpers built on one shared Gson instance, turning JSON text into objects or lists
 * and back.
 */
package com.dortefen.guchejia.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private static Gson gson = new Gson();

    public static <T> T getDataFromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Unlike the Class overload, this overload catches syntax errors; callers must cast the result
     * and handle a null return.
     */
    public static Object getDataFromJson(String json, Type type) {
        Object obj = null;
        try {
            // On a JsonSyntaxException the error goes to printStackTrace and null is returned.
            obj = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * TypeToken.getParameterized builds the full ArrayList<cls> type, so Gson creates elements of
     * cls instead of generic maps; parse errors are not caught here.
     */
    public static <T> List<T> getListFromJson(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        Type type = TypeToken.getParameterized(ArrayList.class, cls).getType();
        list = gson.fromJson(json, type);
        return list;
    }

    public static <T> String makeListToJson(List<T> list) {
        return gson.toJson(list);
    }

    public static <T> String makeDataToJson(T data) {
        return gson.toJson(data);
    }
}
