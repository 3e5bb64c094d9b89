/*
 * Unbinds a third-party account of the given type. The LoginApi call runs on the io scheduler;
 * back on the main thread, code 0 clears the matching bound flag in LoginPrefs for QQ, SINA or
 * WECHAT. Each outcome, including a stream error, is reported to LoginDispatcher as
 * TYPE_UNBIND_THIRD with the success flag and the type.
 */
package com.dortefen.loginsdk.login;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdPartyLoginPresenter extends BasePresenter {

    public ThirdPartyLoginPresenter() {
    }

    public void unbindThirdParty(final String type) {
        // Subscribing starts the request at once.
        requestThirdPartyUnbind(type).subscribe(new Subscriber() {
            public void onCompleted() {
            }

            // A failed request is reported to the dispatcher as unsuccessful.
            @Override
            public void onError(Throwable e) {
                LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_UNBIND_THIRD, false, type);
            }

            @Override
            public void onNext(Object o) {
                handleResult((PassportCommonBean) o);
            }

            public void handleResult(PassportCommonBean bean) {
                // On success, any other type string changes no flag but is still reported as a
                // success.
                boolean success = bean.getCode() == 0;
                if (success) {
                    if ("QQ".equals(type)) {
                        LoginPrefs.setQqBound(false);
                    } else if ("SINA".equals(type)) {
                        LoginPrefs.setSinaBound(false);
                    } else if ("WECHAT".equals(type)) {
                        LoginPrefs.setWechatBound(false);
                    }
                }
                LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_UNBIND_THIRD, success, type);
            }
        });
    }

    /**
     * Cold Observable: the blocking call runs when subscribed, and its result is delivered on the
     * main thread.
     */
    private Observable<PassportCommonBean> requestThirdPartyUnbind(final String type) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {

                    @Override
                    public void call(Subscriber<? super PassportCommonBean> subscriber) {
                        requestAndEmit(subscriber);
                    }

                    private void requestAndEmit(Subscriber<? super PassportCommonBean> subscriber) {

                        try {
                            PassportCommonBean response = LoginApi.requestThirdPartyUnbind(type);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        } catch (Throwable throwable) {
                            LoginLog.logMessageError("request code failed",throwable);
                            subscriber.onError(throwable);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }
}
