/*
 * Reads strings, colours and drawables by resource id through the given context.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Reads the app's resources.
 */
public class ResourcesUtils {

    public static String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getResColor(Context context, int resId) {
        // ContextCompat picks the right platform call for the running Android version.
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getResDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
