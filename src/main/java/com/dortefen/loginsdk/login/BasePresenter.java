/*
 * Base class for login presenters. A result is posted with a result code, hides the loading dialog
 * and goes to the callback registered for that code, or else to the default callback. The host
 * Activity is held weakly and can be attached, detached or replaced. onDestroy only cancels
 * subscriptions; release also drops callbacks and the host, so after release a presenter needs new
 * callbacks and a new attach.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.SparseArray;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.model.LoginAuthenticationBean;
import com.dortefen.loginsdk.subscription.ResultCallback;
import com.dortefen.loginsdk.subscription.SubscriptionManager2;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页面 Presenter 的基类：持有宿主 Activity(弱引用)、按结果码登记回调并投递结果、管理请求订阅。
 * 没有按结果码登记的回调时，结果交给 setCallback 设置的回调。
 */
public class BasePresenter extends SubscriptionManager2 {

    private WeakReference<Activity> activityRef;
    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
    private ResultCallback defaultCallback;
    private RequestLoadingDialog loadingDialog;

    public BasePresenter() {
        // Subscriptions are set up before any request can be added.
        initSubscriptions();
    }

    public void attach(Activity activity) {
        // A null activity clears the host instead of wrapping null.
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    public void attach(Fragment fragment) {
        attach(fragment.getActivity());
    }

    public void setHost(Fragment fragment) {
        attach(fragment);
    }

    public void detach() {
        hideLoading();
        // The dialog is built with the old activity, so it is dropped here and the next
        // showLoading builds one for the current host.
        loadingDialog = null;
        activityRef = null;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void registerCallback(int resultCode, ResultCallback callback) {
        callbacks.put(resultCode, callback);
    }

    public void setCallback(ResultCallback callback) {
        defaultCallback = callback;
    }

    @SuppressWarnings("unchecked")
    protected void postResult(int resultCode, Object result) {
        hideLoading();
        // Lookup falls back to defaultCallback: code 2 with only code 1 registered goes to the
        // default, and with neither set the result is dropped after the loading is hidden.
        ResultCallback callback = callbacks.get(resultCode, defaultCallback);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    protected <T> Pair<Boolean, T> buildResult(boolean success, T result) {
        return new Pair<>(success, result);
    }

    /**
     * 请求期间在宿主页面上显示加载框，结果投递时关闭
     */
    public void showLoading() {
        Activity activity = getActivity();
        // Without a live host no dialog is shown, and postResult later has nothing to hide.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new RequestLoadingDialog(activity);
        }
        loadingDialog.showLoading(activity.getString(R.string.request_loading_text));
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * 取消进行中的请求
     */
    public void onDestroy() {
        clearSubscriptions();
    }

    /**
     * 页面销毁：取消请求、清除回调并解除宿主
     */
    public void release() {
        // Requests are cancelled before the callbacks are cleared, so a pending result has no
        // callback left to reach.
        onDestroy();
        callbacks.clear();
        defaultCallback = null;
        detach();
    }

    /**
     * 在后台取图片验证码，在主线程交给 subscriber
     */
    protected void requestCaptchaImage(final String captchaId, Subscriber subscriber) {
        addSubscription(Observable.create(new Observable.OnSubscribe<LoginAuthenticationBean>() {
            @Override
            public void call(Subscriber<? super LoginAuthenticationBean> s) {
                try {
                    // Runs on the io scheduler; any exception from the fetch reaches the
                    // subscriber as onError on the main thread.
                    s.onNext(LoginApi.requestCaptchaImage(captchaId));
                    s.onCompleted();
                } catch (Throwable e) {
                    s.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
