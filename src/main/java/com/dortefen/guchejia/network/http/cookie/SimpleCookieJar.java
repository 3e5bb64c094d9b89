/*
 * Keeps cookies in memory for as long as the jar object lives and returns the unexpired ones
 * matching each request URL. Both methods lock the same jar, so the shared list is never read
 * while it is being changed.
 */
package com.dortefen.guchejia.network.http.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies servers set for the life of the process and sends back those matching a URL.
 */
public class SimpleCookieJar implements CookieJar {

    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Walks backwards so a removal does not skip the next entry; a cookie with the same
            // name, domain and path replaces the stored one, and an already expired replacement is
            // dropped at load, which clears it.
            for (int i = allCookies.size() - 1; i >= 0; i--) {
                Cookie old = allCookies.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    allCookies.remove(i);
                }
            }
            allCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : allCookies) {
            // Expired cookies stay in the list but are skipped here; matches checks domain, path
            // and the secure flag against the URL.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
