/*
 * Maps action names to handler objects by reflection. setReceiverClass stores the class to scan. A
 * lookup searches it for a method annotated with HybridAction whose actionName matches and whose
 * return type is a HybridHandler. That method is then called to build a handler on every lookup.
 * Found methods are cached per action name behind SoftReferences, so the cache can be cleared
 * under memory pressure and rebuilt by rescanning; all of this state is static.
 */
package com.dortefen.loginsdk.hybrid;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.webkit.WebView;

import com.dortefen.loginsdk.logging.LoginLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hybrid事件注册中心
 */
public class HybridRegistry {

    /**
     * 注册Hybrid事件处理者实体类
     *
     * @param clazz 实现类或注册代码类
     * @param <T>   Class类型
     */
    public static <T> void setReceiverClass(Class<T> clazz) {
        receiverClass = clazz;
    }

    @Nullable
    public static HybridHandler createReceiver(String action) {
        try {
            if (receiverClass == null) {
                // There is no hybrid handlers
                return null;
            }

            Method method = findReceiverMethod(action, receiverClass);
            if (method != null) {
                method.setAccessible(true);
                // The method is invoked with a null target and no arguments, so it must be static
                // and take no parameters; otherwise invoke throws and the catch returns null.
                return (HybridHandler) method.invoke(null);
            }
        } catch (Throwable err) {
            LoginLog.logMessageError("generate hybrid receiver failed", err);
        }

        return null;
    }

    @Nullable
    private static Method findReceiverMethod(String action, Class scanClass) {
        Method method = null;
        // Cache keys are the action string as passed, while matching ignores case, so "Login" and
        // "login" get separate entries for the same method.
        if (receiverCache != null) {
            SoftReference<Method> cachedMethod = receiverCache.get(action);
            if (cachedMethod != null) {
                method = cachedMethod.get();
            }
        }

        if (method == null) {
            // getDeclaredMethods covers methods declared by the class itself, private ones
            // included, but not inherited ones; the first match found is used.
            for (Method mtd : scanClass.getDeclaredMethods()) {
                HybridAction actionAnnos = mtd.getAnnotation(HybridAction.class);
                if (actionAnnos != null) {
                    if (action.equalsIgnoreCase(actionAnnos.actionName())
                            && HybridHandler.class.isAssignableFrom(mtd.getReturnType())) {
                        method = mtd;
                        break;
                    }
                }
            }

            if (method != null) {
                if (receiverCache == null) {
                    receiverCache = new HashMap<>();
                }
                // Only hits are cached, so an unknown action rescans the class on every call.
                receiverCache.put(action, new SoftReference<Method>(method));
            }

        }

        return method;
    }

    /**
     * Hybrid事件的注册代理方法
     */
    public interface ResolverRegistrar {
        /**
         * 注册Hybrid事件的自定义处理者
         *
         * @param resolver 事件的自定义处理
         */
        void registerResolver(Resolver resolver);
    }

    /**
     * Fallback lookup registered on a bridge; it returns null when it does not handle the action.
     */
    public interface Resolver {
        HybridHandler resolve(String actionName);
    }

    public interface HybridHandler<V> {
        /**
         * 在后台线程中运行，禁止更改webview任何状态
         *
         * @return 需要返回到webview的对象
         */
        @WorkerThread
        V handleInBackground(WebView view, @Nullable JSONObject params);

        /**
         * 在主线程中调用{@link HybridHandler#handleInBackground}方法拿到参数，进行后续操作
         */
        @MainThread
        void respondOnMain(WebView view, @Nullable V result);
    }

    private static Class receiverClass;

    private static Map<String /* action */, SoftReference<Method>> receiverCache;
}
