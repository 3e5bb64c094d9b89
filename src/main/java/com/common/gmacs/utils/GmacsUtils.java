/*
 * Small UI and geometry helpers. dipToPixel needs GmacsEnvi.initialize to have set appContext.
 */
package com.common.gmacs.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GmacsUtils {

    public static int dipToPixel(float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * GmacsEnvi.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSoftInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * GCJ-02坐标转BD-09坐标，返回{纬度, 经度}
     */
    public static double[] gmacsBdEncrypt(double lat, double lon) {
        // Longitude acts as x and latitude as y. The point is moved to polar form, radius and
        // angle each get a small sine or cosine correction, and it is turned back with fixed
        // offsets added.
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
