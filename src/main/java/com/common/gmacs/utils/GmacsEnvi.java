/*
 * Holds process-wide values set by initialize: the application context and the screen metrics that
 * GmacsUtils, GmacsConfig and NetworkUtil read.
 */
package com.common.gmacs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * IM运行环境：应用Context及屏幕尺寸
 */
public class GmacsEnvi {

    public static Context appContext;

    public static int screenWidth;

    public static int screenHeight;

    public static int navigationBarHeight;

    public static void initialize(Context context) {
        if (context == null) {
            return;
        }
        // When available, the application context is stored instead of the passed one, so an
        // Activity is not held in this static field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // Width is the shorter side and height the longer, so a 1920x1080 landscape display still
        // gives width 1080 and height 1920.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        Resources res = appContext.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The system's navigation_bar_height dimension is looked up by name. When it is absent,
        // the height is 0.
        navigationBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
