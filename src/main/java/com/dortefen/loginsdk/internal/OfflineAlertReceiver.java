/*
 * On a session-loss broadcast, shows the "offline_msg" extra as a toast. When "confirm_to_login"
 * is true, it also launches operation 1, the login page, from the application context.
 */
package com.dortefen.loginsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.utils.ToastUtils;

/**
 * 会话失效(被挤下线、PPU 过期)的提醒：提示服务端信息，需要重新登录时打开登录页
 */
public class OfflineAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("offline_msg");
        ToastUtils.showToast(context.getApplicationContext(), msg);
        if (intent.getBooleanExtra("confirm_to_login", false)) {
            LoginClient.launch(context.getApplicationContext(), 1);
        }
    }
}
