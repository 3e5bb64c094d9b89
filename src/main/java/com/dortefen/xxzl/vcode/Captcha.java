package com.dortefen.xxzl.vcode;

import android.content.Context;

/**
 * Entry point of the slide captcha: shows the dialog for a session of the verify server.
 */
public class Captcha {

    public static CaptchaDialog showCode(Context context, String sessionId, CaptchaListener listener) {
        CaptchaDialog dialog = new CaptchaDialog(context).setSessionId(sessionId);
        dialog.setCaptchaListener(listener);
        dialog.show();
        return dialog;
    }
}
