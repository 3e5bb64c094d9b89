/*
 * Clears InputMethodManager fields that still point at views from a given context, reaching the
 * private fields by reflection. Four field names are tried in turn. A failure on one, such as a
 * field absent from the class, is logged and the loop moves on.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;


import java.lang.reflect.Field;

public class CleanLeakUtils {

    /**
     * 修复InputMethodManager持有View导致的内存泄露问题
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        String[] viewNames = new String[]{
                "mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"
        };

        for (String viewName : viewNames) {
            try {

                Field viewField = imm.getClass().getDeclaredField(viewName);

                if (!viewField.isAccessible()) {
                    viewField.setAccessible(true);
                }

                Object obj = viewField.get(imm);

                if (obj != null && obj instanceof View) {

                    View lastSrvView = (View) obj;

                    // Only views from this exact context are cleared. The first view found from
                    // another context ends the method and skips the remaining names.
                    if (lastSrvView.getContext() == context) {
                        viewField.set(imm, null);
                    } else {
                        return;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
