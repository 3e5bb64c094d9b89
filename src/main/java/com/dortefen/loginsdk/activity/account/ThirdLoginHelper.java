/*
 * authorize calls onStart first and then onFailure exactly once, with ERROR_NOT_INSTALLED when
 * QQ_PACKAGE is not found and ERROR_UNAVAILABLE otherwise. onSuccess is never called here, and the
 * bean passed is null.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dortefen.loginsdk.model.QQAuthBean;

/**
 * QQ 授权。QQ 互联 SDK 不在本应用中：QQ 客户端(com.tencent.mobileqq)未安装时以 ERROR_NOT_INSTALLED 回调失败，
 * 已安装时也无法调起授权，以 ERROR_UNAVAILABLE 回调失败。
 */
public class ThirdLoginHelper {

    public static final int ERROR_NOT_INSTALLED = 1;
    public static final int ERROR_UNAVAILABLE = 2;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Used both as the onStart argument and for the package lookup.
     */
    private final Activity activity;

    public ThirdLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public interface ThirdLoginCallback {
        void onSuccess(QQAuthBean bean);

        void onStart(Activity activity);

        void onFailure(int errorID, QQAuthBean bean);
    }

    public void authorize(ThirdLoginCallback callback) {
        callback.onStart(activity);
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFailure(ERROR_NOT_INSTALLED, null);
            return;
        }
        callback.onFailure(ERROR_UNAVAILABLE, null);
    }

    /**
     * Does nothing, so results forwarded here have no effect.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
