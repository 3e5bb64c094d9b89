/*
 * Maps server error codes to an offline alert plus session clearing. handleErrorCode logs each
 * code. For four codes it sends a broadcast to OfflineAlertReceiver carrying the message, the code
 * and whether the user should confirm a new login, then clears the UserCenter session.
 * logoutOnInvalid runs the same check and, when it matches, logs and calls clearSession a second
 * time.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.internal.OfflineAlertReceiver;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.UserCenter;

public class OfflineAlertUtils {

    /**
     * Returns true only for -1, 1, 9 and 6. Code 6 differs only in setting the confirm-to-login
     * flag to true. Any other code only produces the log line.
     */
    public static boolean handleErrorCode(Context context, int errorCode, String errorMsg) {
        LoginLog.logMessage("OfflineAlertUtils:check notifyOffline:" + errorCode + ", msg=" + errorMsg);

        switch (errorCode) {
            case -1:
            case 1:
            case 9: {
                sendOfflineAlert(context, errorCode, errorMsg, false);
                return true;
            }

            case 6: {
                sendOfflineAlert(context, errorCode, errorMsg, true);
                return true;
            }
        }
        return false;
    }

    public static void logoutOnInvalid(Context context, int errorCode, String errorMsg) {
        if (handleErrorCode(context, errorCode, errorMsg)) {
            LoginLog.logMessage("auto logout for invalid ppu, error code=" + errorCode);
            UserCenter.getInstance(context).clearSession();
        }
    }

    private static void sendOfflineAlert(Context context, int errorCode, String errorMsg, boolean needLoginAgain) {
        // An explicit component intent, so the broadcast goes only to OfflineAlertReceiver in this
        // app.
        Intent intent = new Intent(context, OfflineAlertReceiver.class);
        intent.putExtra("offline_msg", errorMsg);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("confirm_to_login", needLoginAgain);

        // The broadcast is sent before the session is cleared, and sendBroadcast returns without
        // waiting for the receiver.
        context.sendBroadcast(intent);

        // 清除掉所有的session
        UserCenter.getInstance(context).clearSession();
    }
}
