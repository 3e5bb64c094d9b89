/*
 * Holds one operation's activity, loading view, request and result. dismiss hides the loading view
 * and then leaves the login flow through ActivityNavigator.exitLogin.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;

import com.dortefen.loginsdk.activity.ActivityNavigator;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 操作结束后关闭 SDK 页面：收起加载层并退出登录流程
 */
class UiDismisser {

    private final Activity activity;
    private final RequestLoadingView loadingView;
    private final Request request;
    private final LoginSDKBean result;

    UiDismisser(Activity activity, RequestLoadingView loadingView, Request request, LoginSDKBean result) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.request = request;
        this.result = result;
    }

    void dismiss() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        // Skips the exit when the activity is null or already finishing, so a page that is closing
        // is not exited twice.
        if (activity != null && !activity.isFinishing()) {
            ActivityNavigator.exitLogin(activity);
        }
    }
}
