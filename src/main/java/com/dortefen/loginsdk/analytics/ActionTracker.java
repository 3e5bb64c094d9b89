/*
 * Writes each page action to LoginLog as "action:page|action|source" and forwards it to the host's
 * ILoginAction when one is set. The other track variants all funnel into track.
 */
package com.dortefen.loginsdk.analytics;

import android.content.Context;

import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.logging.LoginLog;

/**
 * 登录页面的行为日志(页面、动作、来源)，交给接入方设置的 ILoginAction 输出
 */
public class ActionTracker {

    /**
     * Static and shared across the process; while it is null, actions are only logged.
     */
    private static ILoginAction loginAction;

    public static void setLoginAction(ILoginAction action) {
        loginAction = action;
    }

    public static void track(Context context, String page, String action, String source) {
        LoginLog.logMessage("action:" + page + "|" + action + "|" + source);
        if (loginAction != null) {
            loginAction.onAction(page, action, source);
        }
    }

    public static void trackEvent(Context context, String page, String action, String source) {
        track(context, page, action, source);
    }

    /**
     * The param is folded into the source: source "sms" with param "a" reaches onAction as
     * "sms|a".
     */
    public static void trackEventWithParams(Context context, String page, String action, String source, String param) {
        track(context, page, action, source + "|" + param);
    }

    public static void trackAction(Context context, String page, String action) {
        track(context, page, action, "");
    }
}
