/*
 * Checked exception that LoginApi throws for request failures, optionally carrying the underlying
 * cause.
 */
package com.dortefen.loginsdk.login.network;

/**
 * 登录SDK网络请求失败(连接失败、HTTP 错误或返回无法解析)
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
