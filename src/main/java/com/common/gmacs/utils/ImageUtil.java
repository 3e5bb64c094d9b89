package com.common.gmacs.utils;

import android.text.TextUtils;

/**
 * Image URLs of the chat's picture server, asked for at the size they are shown.
 */
public class ImageUtil {

    /**
     * Adds the wanted height and width to a remote picture URL, e.g.
     * https://images.example/a.jpg gives https://images.example/a.jpg?h=160&w=160. Local paths and
     * empty URLs come back unchanged, as do sizes of 0 or less.
     */
    public static String makeUpUrl(String url, int height, int width) {
        if (TextUtils.isEmpty(url) || height <= 0 || width <= 0
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "h=" + height + "&w=" + width;
    }
}
