/*
 * Converts between dp, sp and pixels with the current display metrics, and reports the screen
 * width and measured view heights.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * dp, sp and px conversions and screen sizes.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values; e.g.
        // density 1.5 and 3 dp give 4.5 + 0.5, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so sp results change with it while
        // dp results do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static float convertSpToPixels(Context context, float sp) {
        // Unlike sp2px this keeps the fraction instead of rounding.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Size in px of a dimension resource.
     */
    public static int respx2px(Context context, int dimenRes) {
        // getDimensionPixelSize rounds, and a non-zero dimension never comes out as 0 px.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of a view measured with no constraint.
     */
    public static int measureViewHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Neither side is constrained, so a view whose content wraps to its width may measure a
        // different height than it has when laid out.
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
