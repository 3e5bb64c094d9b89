/*
 * Holds a single constant Uri, parsed once when the class loads. The class itself does no work.
 */
package com.dortefen.loginsdk.utils.prefs;

import android.net.Uri;

/**
 * 登录参数的内容地址；登录状态变化时在其下发出通知(见 UserAccountService)
 */
public class LoginProvider {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.dortefen.android.provider.loginparams/");
}
