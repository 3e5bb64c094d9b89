/*
 * Verifies an SMS code, with or without a captcha answer, and reports the result to the callback
 * registered under key 11. submitCode and submitCodeWithCaptcha store their arguments in fields,
 * then build an Observable that runs the matching blocking LoginApi call on the io scheduler and
 * turns the bean into a Pair on the main thread, where only code 0 counts as success. Stream
 * errors are logged and posted as (false, null).
 */
package com.dortefen.loginsdk.login;

import android.util.Pair;

import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.subscription.ResultCallback;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CodeRequestPresenter extends BasePresenter {
    /**
     * Key for every post; requestCode registers with the literal 11, which has to stay equal to
     * this value for results to arrive.
     */
    private final int resultCode = 11;
    /**
     * The last values submitted; each submit overwrites them, and submitCode leaves captcha
     * unchanged.
     */
    private String countryCode;
    private String mobile;
    private String captcha;
    private String smsToken;
    private String password;

    /**
     * Attaches no Activity, unlike the presenters that take one.
     */
    public CodeRequestPresenter() {
    }

    public void requestCode(ResultCallback<Pair<Boolean, PassportCommonBean>> callback) {
        registerCallback(11, callback);
    }

    public void submitCode(String countryCode, String mobile, String password, String smsToken) {
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.password = password;
        this.smsToken = smsToken;
        // The callback gets one post per subscription: either the mapped Pair from onNext or
        // (false, null) from onError.
        addSubscription(buildCodeRequest(countryCode, mobile, password, smsToken).subscribe(new Subscriber() {
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Logged, then posted as a failure without a bean so the callback hears of this
                // attempt.
                LoginLog.logMessageError("Request Code failed",e);
                postResult(resultCode, wrapResult(false, null));
            }

            @Override
            public void onNext(Object o) {
                handleResult((Pair<Boolean, PassportCommonBean>) o);
            }

            public void handleResult(Pair<Boolean, PassportCommonBean> pair) {
                // The bean is not null here, because toPairResult has already read its code; a
                // null bean fails inside map and goes to onError.
                LoginLog.logMessage("Request Code completed:" + pair.first + "|" + pair.second.getCode() + "|" + pair.second.getMsg());
                postResult(resultCode, pair);
            }
        }));
    }

    /**
     * Cold: nothing is sent until subscribe is called, and since map follows observeOn,
     * toPairResult runs on the main thread.
     */
    private Observable<Pair<Boolean, PassportCommonBean>> buildCodeRequest(final String countryCode, final String mobile, final String password, final String smsToken) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {

                    @Override
                    public void call(Subscriber<? super PassportCommonBean> subscriber) {
                        requestAndEmit(subscriber);
                    }

                    private void requestAndEmit(Subscriber<? super PassportCommonBean> subscriber) {

                        try {
                            PassportCommonBean response = LoginApi.verifySmsCode(countryCode, mobile, password, smsToken);
                            // Drops the result if the subscriber unsubscribed during the blocking
                            // call.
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
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                            @Override
                            public Pair<Boolean, PassportCommonBean> call(PassportCommonBean bean) {
                                return toPairResult(bean);
                            }
                        });
    }

    /**
     * Success means exactly code 0; for example, code 1 or -1 gives (false, bean), and the bean is
     * kept so its message is still available.
     */
    private Pair<Boolean, PassportCommonBean> toPairResult(PassportCommonBean bean) {
        boolean success = bean.getCode() == 0;
        if (success)
            return wrapResult(true, bean);
        else
            return wrapResult(false, bean);
    }

    /**
     * Like submitCode, but also sends the captcha answer through the captcha variant of the API.
     */
    public void submitCodeWithCaptcha(String countryCode, String mobile, String captcha, String password, String smsToken) {
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.captcha = captcha;
        this.password = password;
        this.smsToken = smsToken;
        addSubscription(buildCodeRequestWithCaptcha(countryCode, mobile, captcha, password, smsToken).subscribe(new Subscriber() {
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoginLog.logMessageError("Request Code failed",e);
                postResult(resultCode, wrapResult(false, null));
            }

            @Override
            public void onNext(Object o) {
                handleResult((Pair<Boolean, PassportCommonBean>) o);
            }

            public void handleResult(Pair<Boolean, PassportCommonBean> pair) {
                LoginLog.logMessage("Request Code completed:" + pair.first + "|" + pair.second.getCode() + "|" + pair.second.getMsg());
                postResult(resultCode, pair);

            }
        }));
    }

    private Observable<Pair<Boolean, PassportCommonBean>> buildCodeRequestWithCaptcha(final String countryCode, final String mobile, final String captchaCode,
                                                                                      final String password, final String token) {
        return Observable.create(new Observable.OnSubscribe<PassportCommonBean>() {

                    @Override
                    public void call(Subscriber<? super PassportCommonBean> subscriber) {
                        requestAndEmit(subscriber);
                    }

                    private void requestAndEmit(Subscriber<? super PassportCommonBean> subscriber) {

                        try {
                            PassportCommonBean response = LoginApi.verifySmsCodeWithCaptcha(countryCode, mobile, captchaCode
                                    , password, token);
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
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<PassportCommonBean, Pair<Boolean, PassportCommonBean>>() {
                            @Override
                            public Pair<Boolean, PassportCommonBean> call(PassportCommonBean bean) {
                                return toPairResult(bean);
                            }
                        });
    }

    /**
     * Adds nothing to the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Pair<Boolean, PassportCommonBean> wrapResult(boolean success, PassportCommonBean bean) {
        return new Pair<>(success, bean);
    }
}
