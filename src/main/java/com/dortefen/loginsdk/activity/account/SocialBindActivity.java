/*
 * Starts a QQ bind through SSOLoginController only on first creation, then waits for the
 * controller to post a message to the handler. The handler maps the message to success or failure,
 * notifies through LoginDispatcher and closes the screen.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.service.MessageHandlerBase;

/**
 * 为已登录帐号绑定 QQ：SSOLoginController 完成授权和绑定，结果以 onSocialAccountBound 通知接入方
 */
public class SocialBindActivity extends FragmentActivity {

    private SSOLoginController controller;

    private final MessageHandlerBase handler = new MessageHandlerBase() {
        @Override
        public boolean shouldIntercept() {
            // Reports whether the screen is finishing, which MessageHandlerBase checks to decide
            // on interception.
            return isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Both MSG_LOGIN_SUCCESS and a what of 0 count as success; every other code is
            // reported as failure.
            boolean success = msg.what == SSOLoginController.MSG_LOGIN_SUCCESS || msg.what == 0;
            LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_SOCIAL_BOUND, success, success ? "绑定成功" : "绑定失败");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new SSOLoginController(this, handler);
        // Only on first creation, so a recreated screen does not start a second bind.
        if (savedInstanceState == null) {
            controller.bindQQAccount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.dismissDialogs();
        controller.release(this);
    }
}
