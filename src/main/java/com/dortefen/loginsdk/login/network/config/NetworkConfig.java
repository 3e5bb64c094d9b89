/*
 * Static holder of the application context, set by init and read by LoginApi for cookies and by
 * getFingerprint for the device key. Before init, getContext returns null and getFingerprint
 * returns an empty string.
 */
package com.dortefen.loginsdk.login.network.config;

import android.content.Context;

import com.dortefen.loginsdk.login.request.RequestHeaderBuilder;

/**
 * 登录SDK网络请求的配置：应用上下文(读取 Cookie)、设备指纹和接口 security 参数所用的公钥标识
 */
public class NetworkConfig {

    /** 接口 security 参数的明文，由 RsaCryptService 加密后发送 */
    private static final String PUBLIC_KEY = "loginsdk";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getFingerprint() {
        return appContext == null ? "" : RequestHeaderBuilder.getDeviceKey(appContext);
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }
}
