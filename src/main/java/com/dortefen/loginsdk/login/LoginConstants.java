/*
 * Holds fixed ids for requests and logging, plus static third-party settings that the setters fill
 * in at initialization. WeChat and QQ share one app id.
 */
package com.dortefen.loginsdk.login;

/**
 * 登录SDK常量和初始化时写入的配置
 */
public class LoginConstants {

    /** 通行证分配给接入方的业务ID(占位) */
    public static final String APP_ID = "YOUR_LOGIN_APP_ID";
    /** 请求和日志中的来源 */
    public static final String SOURCE = APP_ID;
    /**
     * Same value as SOURCE.
     */
    public static final String trackSource = SOURCE;
    /** 绑定页的日志来源 */
    public static final String TAG_LOGIN_TYPE = "bind";
    public static final String REQUEST_TAG = "loginsdk";
    /** 注册成功(code 101)后是否进入完善资料页 */
    public static final boolean FILL_PROFILE_ENABLED = true;

    /**
     * Filled only by the setters below; they stay null until set, and nothing here synchronizes
     * access to them.
     */
    public static String WX_APP_ID;
    public static String QQ_APP_ID;
    public static String SINA_APP_KEY;
    public static String SINA_REDIRECT_URL;
    public static String SINA_SCOPE;

    public static boolean needRegisterWrite;
    public static String productSource;
    public static String shieldPrivateKey;

    /**
     * Plain concatenation with no slash added, so the base has to end with one when the path does
     * not start with one.
     */
    public static String buildUrl(String base, String path) {
        return base + path;
    }

    /** 第三方 appid：微信、QQ 共用 */
    public static void setThirdLoginAppId(String appId) {
        WX_APP_ID = appId;
        QQ_APP_ID = appId;
    }

    public static void setThirdLoginAppKey(String appKey) {
        SINA_APP_KEY = appKey;
    }

    public static void setThirdLoginRedirectAndScope(String redirectUri, String scope) {
        SINA_REDIRECT_URL = redirectUri;
        SINA_SCOPE = scope;
    }
}
