/*
 * Saves the code from a web-started WeChat authorization and passes it to the dispatcher. The
 * result counts as success only when the code is non-empty.
 */
package com.dortefen.loginsdk.login;

import android.text.TextUtils;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 * 网页发起的微信授权(state "wx_auth")的回调：保存 code 并通知接入方
 */
public class WxAuthHelper {

    public static void handleAuthCode(String code) {
        LoginPrefs.saveWxCode(code);
        LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_WX_AUTH, !TextUtils.isEmpty(code), code);
    }
}
