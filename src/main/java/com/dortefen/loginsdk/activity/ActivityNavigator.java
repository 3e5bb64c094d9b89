/*
 * Static helpers that close an SDK screen and apply the SDK's slide-out transition; exitLogin
 * finishes first and then overrides the pending transition, which Android applies only when it
 * follows finish.
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;

import com.dortefen.loginsdk.R;

/**
 * SDK 页面的退出
 */
public class ActivityNavigator {

    /**
     * 退出登录流程
     */
    public static void exitLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        onActivityFinish(activity);
    }

    /**
     * 页面关闭的动画
     */
    public static void onActivityFinish(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
        }
    }
}
