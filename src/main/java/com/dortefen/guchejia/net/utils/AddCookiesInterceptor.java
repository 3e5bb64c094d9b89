/*
 * Adds a Cookie header built from the cookies kept in preferences and the signed-in user's PPU,
 * reading both afresh on each request so a new sign-in or Set-Cookie applies at once.
 */
package com.dortefen.guchejia.net.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.guchejia.model.User;
import com.dortefen.loginsdk.model.LoginSDKBean;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the cookies ReceivedCookiesInterceptor kept, and the signed-in account's PPU, on requests
 * that carry no Cookie header.
 */
public class AddCookiesInterceptor implements Interceptor {

    private final Context context;

    public AddCookiesInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An explicit Cookie header is left as it is, and without a context nothing can be read,
        // so both cases pass through unchanged.
        if (context == null || request.header("Cookie") != null) {
            return chain.proceed(request);
        }
        // Copied, since the set SharedPreferences returns must not be changed.
        Set<String> cookies = new HashSet<>(context.getSharedPreferences(ReceivedCookiesInterceptor.PREFS, Context.MODE_PRIVATE)
                .getStringSet(ReceivedCookiesInterceptor.KEY, new HashSet<String>()));
        LoginSDKBean user = User.getUserBean();
        if (user != null && !TextUtils.isEmpty(user.getPpu())) {
            cookies.add("PPU=" + user.getPpu());
        }
        if (cookies.isEmpty()) {
            return chain.proceed(request);
        }
        // For example cookies sid=abc and PPU=x become "sid=abc; PPU=x", in whatever order the
        // HashSet yields.
        return chain.proceed(request.newBuilder().header("Cookie", TextUtils.join("; ", cookies)).build());
    }
}
