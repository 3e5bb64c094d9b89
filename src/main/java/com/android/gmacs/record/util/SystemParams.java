/*
 * Lazily created singleton that captures display size, density, font scale and orientation from
 * the first Context it is given. The static helpers read their values from this instance, so every
 * caller sees that first snapshot. getRealScreenSize is independent of the singleton: it reads the
 * full display size through reflection on Display.getRealMetrics.
 */
package com.android.gmacs.record.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

public class SystemParams {
    private final String TAG = "SystemParams";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SystemParams instance = null;

    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    // 1: 竖屏, 2: 横屏
    public int screenOrientation = 1;
    public float density;
    public float fontScale;

    private SystemParams(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        densityDpi = displayMetrics.densityDpi;
        density = displayMetrics.density;
        // scaledDensity is density times the user's font-size setting.
        fontScale = displayMetrics.scaledDensity;

        // A square screen counts as landscape (2); 1080 x 1920 gives 1.
        screenOrientation = screenHeight <= screenWidth ? 2 : 1;
    }

    public static SystemParams getInstance(Context context) {
        // Values are fixed at the first call; later Contexts are ignored and a rotation does not
        // refresh them.
        if (instance == null) {
            synchronized (SystemParams.class) {
                if (instance == null) {
                    instance = new SystemParams(context);
                }
            }
        }

        return instance;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SystemParams:[");
        stringBuilder.append("screenWidth: ").append(screenWidth);
        stringBuilder.append(" screenHeight: ").append(screenHeight);
        stringBuilder.append(" scale: ").append(density);
        stringBuilder.append(" fontScale: ").append(fontScale);
        stringBuilder.append(" densityDpi: ").append(densityDpi);
        // Any value other than 1 is printed as horizontal.
        stringBuilder.append(" screenOrientation: ").append(screenOrientation == 1 ? "vertical": "horizontal");
        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = SystemParams.getInstance(context).density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWidth(Context context) {
        return SystemParams.getInstance(context).screenWidth;
    }

    public static int getHeight(Context context) {
        return SystemParams.getInstance(context).screenHeight;
    }

    /**
     * 获取当前机型的真实屏幕大小
     */
    public static int[] getRealScreenSize(Activity activity) {
        int screenWidth = 0, screenHeight = 0;

        Display display = activity.getWindowManager().getDefaultDisplay();
        final Class<?> mDisplayCls;

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        try {
            mDisplayCls = Class.forName("android.view.Display");
            // The method is looked up by reflection and invoked on the default display, filling
            // mDisplayMetrics with the full pixel size.
            Method getRealMetrics = mDisplayCls.getMethod("getRealMetrics", DisplayMetrics.class);
            getRealMetrics.invoke(display, mDisplayMetrics);
            screenWidth = mDisplayMetrics.widthPixels;
            screenHeight = mDisplayMetrics.heightPixels;
            // Returns {width, height} in pixels.
            return new int[] {screenWidth, screenHeight};
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, so callers must handle null.
        return null;

    }
}
