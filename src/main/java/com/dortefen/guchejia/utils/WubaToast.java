package com.dortefen.guchejia.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;


import java.lang.reflect.Field;

public class WubaToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Exact, case-sensitive match. Other manufacturers get the plain Toast.makeText result.
        if (!"meizu".equals(Build.MANUFACTURER)) {
            return toast;
        }
        // 魅族机型：用ToastContext替换Toast的mContext，使包名取自最底层的Context
        try {
            Field field = toast.getClass().getDeclaredField("mContext");
            field.setAccessible(true);
            Object obj = field.get(toast);
            // The swap only happens when mContext holds a Context. Reflection errors are printed,
            // and the unmodified toast is returned.
            if (obj != null && obj instanceof Context) {
                ToastContext toastContext = new ToastContext((Context) obj);
                field.set(toast, toastContext);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        // Throws Resources.NotFoundException for an unknown resId.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static class ToastContext extends ContextWrapper {
        public ToastContext(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            Context base = getBaseContext();
            // Unwraps every ContextWrapper layer, so the package name comes from the innermost
            // non-wrapper Context rather than any overriding wrapper.
            while (base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            return base.getPackageName();
        }
    }

}
