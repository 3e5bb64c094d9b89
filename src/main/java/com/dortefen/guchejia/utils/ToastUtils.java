package com.dortefen.guchejia.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.guchejia.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Toast统一管理类
 */

public final class ToastUtils {
    private static Object iNotificationManagerObj;

    /**
     * 自定义Toast
     *
     * @param context
     * @param resId
     */
    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getResources().getString(resId));
        }
    }

    /**
     * 自定义Toast
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        if (context != null) {
            show(context, msg, 5);
        }
    }

    @SuppressLint("WrongConstant")
    private static void show(Context context, String text, int duration) {
        Toast toast = WubaToast.makeText(context, text, 5);
        toast.setText(text);
        toast.setDuration(5);
        // When notifications are blocked, the toast is routed through the replaced notification
        // service instead of the normal show().
        if (isNotificationEnabled(context)) {
            toast.show();
        } else {
            showSystemToast(toast);
        }

    }

    public static void centerShowToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.car_filter_toast_view, null);

        TextView textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();
        // Centred with no x/y offset. The custom layout must contain R.id.text_view, or the cast
        // and setText fail.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);

        if (isNotificationEnabled(context)) {
            toast.show();
        } else {
            showSystemToast(toast);
        }

    }

    /**
     * 通知权限被禁止后，弹出toast的方法
     *
     * @param toast
     */
    private static void showSystemToast(Toast toast) {
        try {
            Class clazz = Class.forName(Toast.class.getName());
            Method method = clazz.getDeclaredMethod("getService");
            method.setAccessible(true);
            // The proxy is installed once per process. After that, Toast.sService stays replaced
            // for every toast, and iNotificationManagerObj holds the real service that calls are
            // forwarded to.
            if (iNotificationManagerObj == null) {
                iNotificationManagerObj = method.invoke(null);
                Class iNotificationManager = Class.forName("android.app.INotificationManager");
                Object proxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class[]{iNotificationManager}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only the enqueue calls are altered, and only their first argument, the
                        // package name. Every other call goes to the real service unchanged.
                        if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                            args[0] = "android";//强行把包名改掉
                        }
                        return method.invoke(iNotificationManagerObj, args);
                    }
                });
                //替换Toast中sService对象
                Field field = clazz.getDeclaredField("sService");
                field.setAccessible(true);
                field.set(null, proxy);
            }
            toast.show();
        } catch (Exception e) {
            // Reflection failures are only printed. If one happens before toast.show(), nothing is
            // displayed. If it happens after iNotificationManagerObj was set, later calls skip the
            // swap and just call show().
            e.printStackTrace();
        }
    }

    /**
     * 判断通知权限是否被禁止
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        // Android N and later ask NotificationManager directly. If the manager is null, the method
        // falls through and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                return notificationManager.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 实例化系统级service-AppOpsManager
            final AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // 实例化ApplicationInfo
            ApplicationInfo appInfo = context.getApplicationInfo();
            // 获取当前包名
            String pkg = context.getApplicationContext().getPackageName();
            // 获取当前用户id
            int uid = appInfo.uid;
            // On KitKat to M, the notification op is read through reflection. Any reflection
            // failure counts as enabled, so the normal toast.show() path is used.
            try {
                // 通过反射，获取AppOpsManager类字节码对象
                Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
                // 获取checkOpNoThrow方法
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                // 获取OP_POST_NOTIFICATION字段
                Field mDDC = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
                // 获取OP_POST_NOTIFICATION的值
                int value = (int) mDDC.get(Integer.class);
                // 获取设置状态
                int level = (int) checkOpNoThrowMethod.invoke(mAppOps, value,
                        uid, pkg);
                // 根据返回结果判断，判断用户开启权限情况
                if (level == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e2) {
                return true;
            }
        }
        // Below KitKat, and on N+ when NotificationManager is null, notifications are treated as
        // enabled.
        return true;
    }
}
