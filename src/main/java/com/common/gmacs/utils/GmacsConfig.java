/*
 * Persists IM client settings in one private SharedPreferences file, choosing the typed getter or
 * setter from the Java type of the default or the value passed in. The file is reached through
 * GmacsEnvi.appContext, so GmacsEnvi.initialize must run first.
 */
package com.common.gmacs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM的本地配置，存在SharedPreferences里
 */
public class GmacsConfig {

    /**
     * 客户端配置项；取值按默认值的类型读写
     */
    public static class ClientConfig {

        private static final String NAME = "gmacs_client_config";

        private static SharedPreferences prefs() {
            return GmacsEnvi.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }

        public static Object getParam(String key, Object defaultValue) {
            SharedPreferences sp = prefs();
            // The default's type picks the reader, e.g. getParam("k", 0) reads an int. A key must
            // be read with the type it was stored with, since SharedPreferences throws
            // ClassCastException otherwise.
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            // A null default, or one of an unsupported type such as Double, is returned as given
            // without reading the file.
            return defaultValue;
        }

        public static void setParam(String key, Object value) {
            SharedPreferences.Editor editor = prefs().edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
            // apply writes asynchronously. For a null or unsupported value nothing was put, so the
            // commit changes nothing.
            editor.apply();
        }
    }
}
