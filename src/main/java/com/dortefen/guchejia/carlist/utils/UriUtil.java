package com.dortefen.guchejia.carlist.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uris for image urls and for the app's own drawables.
 */
public class UriUtil {

    public static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        return Uri.parse(url);
    }

    public static Uri parseUriFromResId(int resId) {
        return Uri.parse("android.resource://com.dortefen.guchejia/" + resId);
    }
}
