package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo Android SDK 3.x (not served). There is no Weibo client or Weibo server here:
 * authorize throws when the client (com.sina.weibo) is not installed, which the login module reports as
 * "未安装微博客户端"; with the client installed it still reaches no Weibo and answers onWeiboException.
 */
public class SsoHandler {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new WeiboException("Weibo client not installed");
        }
        listener.onWeiboException(new WeiboException("Weibo cannot be reached"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
