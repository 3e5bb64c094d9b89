/*
 * Resolves by name at class load the hidden framework classes used as the root view of a decor
 * window and of a popup window, choosing the names by API level. It then classifies a root view
 * into a window path string from its class and window layout type. A class that cannot be found
 * leaves its field null, which never matches the non-null class that getWindowPath and
 * isWindowViewClass require.
 */
package com.dortefen.wmda.autobury;

import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dortefen.wmda.util.LogUtil2;

public class ViewConfig {
    private static final String TAG = "ViewConfig";

    static Class decorViewClass;
    static Class popupDecorViewClass;

    static {
        try {
            // From API 23 the nested PhoneWindow$DecorView is tried before the top-level
            // DecorView; if both fail, the outer catch logs and decorViewClass stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
                } catch (ClassNotFoundException e) {
                    decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                }

            } else {
                decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
            }
        } catch (ClassNotFoundException e) {
            LogUtil2.debug(TAG, "mDecorViewClass " + "ClassNotFoundException");
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupDecorViewClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
            } else {
                popupDecorViewClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
            }
        } catch (ClassNotFoundException e) {
            LogUtil2.debug(TAG, "mPopupDecorViewClass " + "ClassNotFoundException");
        }
    }

    /**
     * Returns null only for a null class; otherwise always a path. Examples: type 1 gives
     * "/MainWindow" for any class; type 50 with the decor class gives "/DialogWindow"; type 1000
     * with the popup class gives "/PopupWindow" from API 23 and the PopupBackgroundView child path
     * before; type 2500 gives "/CustomWindow".
     */
    public static String getWindowPath(final Class viewClass, final ViewGroup.LayoutParams layoutParams) {
        if (viewClass == null) {
            return null;
        }
        String windowPath = null;
        WindowManager.LayoutParams layoutParam;
        if (layoutParams != null && layoutParams instanceof WindowManager.LayoutParams) {
            layoutParam = (WindowManager.LayoutParams) layoutParams;
            int type = layoutParam.type;
            if (type == 1) {
                windowPath = "/MainWindow";
            } else if (type < 99 && viewClass == decorViewClass) {
                windowPath = "/DialogWindow";
            } else if (type < 1999 && viewClass == popupDecorViewClass) {
                if (Build.VERSION.SDK_INT >= 23) {
                    windowPath = "/PopupWindow";
                } else {
                    windowPath = "/PopupWindow/PopupBackgroundView[0]";
                }
            } else if (type < 2999) {
                windowPath = "/CustomWindow";
            }
        }
        // Reached when the params are not window layout params or no type range matched, such as
        // type 3000; the class alone then decides, and the popup result here has no
        // PopupBackgroundView suffix.
        if (TextUtils.isEmpty(windowPath)) {
            if (viewClass == decorViewClass) {
                windowPath = "/DialogWindow";
            } else if (viewClass == popupDecorViewClass) {
                windowPath = "/PopupWindow";
            } else {
                windowPath = "/CustomWindow";
            }
        }
        return windowPath;
    }

    public static boolean isWindowViewClass(Class viewClass) {
        if (viewClass == null) {
            return false;
        }
        // Identity comparison with the resolved classes, so subclasses do not match.
        return viewClass == decorViewClass
                || viewClass == popupDecorViewClass;
    }
}
