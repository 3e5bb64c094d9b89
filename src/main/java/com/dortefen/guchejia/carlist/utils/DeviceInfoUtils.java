/*
 * Reads the screen size and density from the context's resources and converts dp to pixels.
 */
package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the list screens.
 */
public class DeviceInfoUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int fromDipToPx(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
}
