/*
 * Holds the broadcast action string used for IM logout notifications.
 */
package com.dortefen.loginsdk.login.im;

/**
 * 通知 IM 模块的广播
 */
public class ImActions {
    public static final String IM_LOGOUT = "com.dortefen.loginsdk.action.IM_LOGOUT";
}
