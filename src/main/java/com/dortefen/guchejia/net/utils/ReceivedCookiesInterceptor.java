/*
 * Reads every Set-Cookie header of each answer and merges the name=value pairs into a string set
 * in preferences, one entry per cookie name, replacing an older value of the same name.
 */
package com.dortefen.guchejia.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies the app's servers set (Set-Cookie) in the "cookie" preferences, where
 * AddCookiesInterceptor reads them back.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    /**
     * Package-private so AddCookiesInterceptor reads the same file and key.
     */
    static final String PREFS = "cookie";
    static final String KEY = "cookies";

    private final Context context;

    public ReceivedCookiesInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty() && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Set<String> cookies = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
            for (String header : setCookies) {
                // Only the pair is kept: "sid=abc; Path=/; HttpOnly" gives pair "sid=abc" and name
                // "sid", and attributes such as expiry are dropped.
                String pair = header.split(";", 2)[0].trim();
                String name = pair.split("=", 2)[0];
                // Loops over a copy so removing from cookies cannot throw
                // ConcurrentModificationException.
                for (String old : new HashSet<>(cookies)) {
                    if (old.split("=", 2)[0].equals(name)) {
                        cookies.remove(old);
                    }
                }
                cookies.add(pair);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putStringSet(KEY, cookies).apply();
        }
        return response;
    }
}
