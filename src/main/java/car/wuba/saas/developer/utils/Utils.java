package car.wuba.saas.developer.utils;

import android.content.Context;

public class Utils {

    /**
     * dp to px at the screen's density, rounded to nearest.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
