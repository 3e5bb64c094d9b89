/*
 * Reads the Request from the intent and creates a WeChatLoginResolver. On first creation it picks
 * a resolver entry point by the platform extra: qq calls start, sina calls loginWithWeibo, and
 * anything else, including no extra, calls loginWithWeChat. One callback turns success, failure or
 * cancel into a LoginDispatcher notification carrying the request, then finishes. onResume lets
 * the resolver resume a saved login, activity results go to it, and onDestroy releases it.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.WeChatLoginResolver;

/**
 * 第三方登录(操作码 14 微信，15、16 QQ / 微博)：不显示页面，交给 WeChatLoginResolver 调起第三方客户端，
 * 结果经 LoginDispatcher 通知接入方后关闭。
 */
public class ThirdLoginNoUIActivity extends FragmentActivity {

    public static final String EXTRA_PLATFORM = "platform";
    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_SINA = "sina";

    private WeChatLoginResolver resolver;
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = LoginDispatcher.getRequest(getIntent());
        resolver = new WeChatLoginResolver(this);
        // On recreation the resolver is rebuilt but no login starts again; the flow continues only
        // through onResume and onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        WeChatLoginResolver.LoginCallback2 callback = new WeChatLoginResolver.LoginCallback2() {
            @Override
            public void onSuccess() {
                LoginDispatcher.notifyLoginSuccess(ThirdLoginNoUIActivity.this, "登录成功", request);
                finish();
            }

            @Override
            public void onFailure() {
                LoginDispatcher.notifyLoginFailed("登录失败", request);
                finish();
            }

            @Override
            public void onCancel() {
                // Cancel is ignored once finishing, so a cancel arriving after success or failure
                // sends no second notification.
                if (!isFinishing()) {
                    LoginDispatcher.notifyLoginCancelled("取消登录", request);
                    finish();
                }
            }
        };
        String platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        if (PLATFORM_QQ.equals(platform)) {
            resolver.start(callback);
        } else if (PLATFORM_SINA.equals(platform)) {
            resolver.loginWithWeibo(callback);
        } else {
            resolver.loginWithWeChat(callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resolver.resumeSavedLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resolver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resolver.releaseResources();
    }
}
