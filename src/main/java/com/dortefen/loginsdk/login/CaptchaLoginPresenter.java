/*
 * Drives a password login that may call for a picture captcha. submitCredentials or
 * submitCredentialsWithCode stores the name, password and token, then buildCodeRequest runs
 * LoginApi.requestCode on the io scheduler and maps the response on the main thread through
 * handleResponse. handleResponse shows toasts or dismisses the dialog for known codes, and for
 * code 785 stores the captcha id, loads the image and shows a CaptchaDialog whose confirm button
 * resends the stored credentials with the typed code through sendCodeRequest. Each outcome,
 * including a stream error, is posted under RESULT_CODE_PIC as a Pair of success flag and
 * response, to the callback given to requestCode.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.activity.account.UserDangerWebviewActivity;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.LoginAuthenticationBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.subscription.ResultCallback;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.network.NetworkUtils2;
import com.dortefen.loginsdk.views.CaptchaDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CaptchaLoginPresenter extends BasePresenter {

    /**
     * Key for every result this presenter posts; the callback from requestCode and all three
     * request paths share it.
     */
    private static final int RESULT_CODE_PIC = 10;

    /**
     * Created lazily by the submit methods, and only when an Activity is attached, then reused for
     * every later captcha round; the 785 branch and the image loader use it directly.
     */
    CaptchaDialog picCodeDialog;
    /**
     * Loaded on the first 786 response and reused after that; before then it is null, and
     * handleCaptchaImage still passes it to setRefreshAnimation.
     */
    Animation refreshAnimation;

    /**
     * Taken from the response's redirect url on code 785, then used both to fetch the image and to
     * resend the typed code.
     */
    String captchaId;
    /**
     * These three are stored so that a captcha confirm, which arrives later from the dialog, can
     * resend the same credentials.
     */
    String verifyToken;
    String username;
    String password;

    public CaptchaLoginPresenter(Activity activity) {
        attach(activity);
    }

    /**
     * Stores the callback under RESULT_CODE_PIC, the key that every request path posts to.
     */
    public void requestCode(ResultCallback<Pair<Boolean, PassportResponse>> callback) {
        registerCallback(RESULT_CODE_PIC, callback);
    }

    /**
     * First attempt with no captcha: empty strings are sent as code, id and token, and the stored
     * token is cleared, so a later captcha confirm sends a null token.
     */
    public void submitCredentials(String username, String password) {
        if (getActivity() != null) {
            if (picCodeDialog == null) {
                picCodeDialog = new CaptchaDialog(getActivity());
            }
        }

        this.username = username;
        this.password = password;
        this.verifyToken = null;

        addSubscription(buildCodeRequest(username, this.password, "", "", "").subscribe(new Subscriber() {
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoginLog.logMessageError("Request Code failed",e);
                // An exception becomes (false, null), so receivers must allow for a null response.
                postResult(RESULT_CODE_PIC, new Pair(false, null));
            }

            @Override
            public void onNext(Object o) {
                handleResult((Pair<Boolean, PassportResponse>) o);
            }

            public void handleResult(Pair<Boolean, PassportResponse> pair) {
                LoginLog.logMessage("Request Code completed:" + pair.first + "|" + pair.second.getCode() + "|" + pair.second.getMsg());
                postResult(RESULT_CODE_PIC, pair);
            }
        }));
    }

    /**
     * Same as submitCredentials, but the caller's token is kept and sent both now and on any
     * captcha resend.
     */
    public void submitCredentialsWithCode(String username, String password, String verifyToken) {
        if (getActivity() != null) {
            if (picCodeDialog == null) {
                picCodeDialog = new CaptchaDialog(getActivity());
            }
        }

        this.username = username;
        this.password = password;
        this.verifyToken = verifyToken;

        addSubscription(buildCodeRequest(username, this.password, "", "", this.verifyToken).subscribe(new Subscriber() {
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoginLog.logMessageError("Request Code failed",e);
                postResult(RESULT_CODE_PIC, new Pair(false, null));
            }

            @Override
            public void onNext(Object o) {
                handleResult((Pair<Boolean, PassportResponse>) o);
            }

            public void handleResult(Pair<Boolean, PassportResponse> pair) {
                LoginLog.logMessage("Request Code completed:" + pair.first + "|" + pair.second.getCode() + "|" + pair.second.getMsg());
                postResult(RESULT_CODE_PIC, pair);
            }
        }));
    }

    /**
     * Resends with the code typed in the dialog; the password comes from the field set by the last
     * submit, not from a parameter.
     */
    private void sendCodeRequest(String username, String captchaCode, String captchaId, String token) {
        addSubscription(buildCodeRequest(username, password, captchaCode, captchaId, token).subscribe(new Subscriber() {
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoginLog.logMessageError("Request Code failed",e);
                postResult(RESULT_CODE_PIC, new Pair(false, null));
            }

            @Override
            public void onNext(Object o) {
                handleResult((Pair<Boolean, PassportResponse>) o);
            }

            public void handleResult(Pair<Boolean, PassportResponse> pair) {
                LoginLog.logMessage("Request Code completed:" + pair.first + "|" + pair.second.getCode() + "|" + pair.second.getMsg());
                postResult(RESULT_CODE_PIC, pair);
            }
        }));
    }

    /**
     * Cold Observable: the blocking requestCode call runs on the io scheduler only once it is
     * subscribed, and because map comes after observeOn, handleResponse runs on the main thread
     * and can touch the dialog and toasts.
     */
    private Observable<Pair<Boolean, PassportResponse>> buildCodeRequest(final String username, final String password,
                                                                         final String captchaCode, final String captchaId, final String token) {
        return Observable.create(new Observable.OnSubscribe<PassportResponse>() {

                    @Override
                    public void call(Subscriber<? super PassportResponse> subscriber) {
                        requestAndEmit(subscriber);
                    }

                    private void requestAndEmit(Subscriber<? super PassportResponse> subscriber) {
                        String appid = LoginConstants.APP_ID;

                        try {
                            PassportResponse response = LoginApi.requestCode(appid, username, password, captchaCode,
                                    captchaId, token);
                            // Skips delivery if the subscriber unsubscribed while the blocking
                            // call was running.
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
                        .map(new Func1<PassportResponse, Pair<Boolean, PassportResponse>>() {
                            @Override
                            public Pair<Boolean, PassportResponse> call(PassportResponse passportCommonBean) {
                                return handleResponse(passportCommonBean);
                            }
                        });
    }

    /**
     * Maps a response code to UI effects and a result Pair, and only code 0 yields true. The
     * listed hard failures dismiss the dialog and show a toast, 514 dismisses silently, 786
     * reloads the image and flags an error in the dialog, 785 opens the dialog, and any other code
     * shows its message if it has one. Only those last three branches reach the range check at the
     * end; for example, code 2100 shows a toast, dismisses, opens the risk page and returns
     * (false, response).
     */
    public Pair<Boolean, PassportResponse> handleResponse(PassportResponse response) {
        switch (response.getCode()) {
            // 请求成功
            case 0:
                dismissCaptcha();
                if (isActivityAlive()) {
                    com.dortefen.loginsdk.utils.ToastUtils.showToast(getActivity(), response.getMsg());
                }
                return wrapResult(true, response);

            case -1:
            case 1:
            case -2:
            case 513:
            case 5:
            case 6:
            case 7:
            case 8:
            case 531:
            case 545:
            case 546:
            case 547:
            case 548:
            case 549:
            case 550:
                dismissCaptcha();
                if (isActivityAlive()) {
                    com.dortefen.loginsdk.utils.ToastUtils.showToast(getActivity(), response.getMsg());
                }
                return wrapResult(false, response);

            case 514:
                dismissCaptcha();
                return wrapResult(false, response);

            // Wrong captcha answer: a fresh image is fetched, and the dialog spins its refresh
            // icon and shows an error message, but only if the dialog already exists.
            case 786:
                //刷新验证码
                loadCaptchaImage();
                if (picCodeDialog != null) {
                    if (refreshAnimation == null) {
                        refreshAnimation = AnimationUtils.loadAnimation(picCodeDialog.getContext(), R.anim.loginsdk_area_refresh_rotate);
                    }
                    picCodeDialog.setRefreshAnimation(refreshAnimation, true);
                    picCodeDialog.showMessage(true, "\u9a8c\u8bc1\u7801\u586b\u5199\u9519\u8bef");
                    ActionTracker.track(picCodeDialog.getContext(), "picturecode", "error", LoginConstants.APP_ID);
                }
                break;

            // 弹图片验证码
            case 785:
                //获取验证码id
                captchaId = response.getRedirectUrl();
                //获取图片验证码
                loadCaptchaImage();
                //构造图片验证码对话框
                picCodeDialog.setListener(new CaptchaDialog.Listener() {
                    // Confirm checks connectivity first and keeps the dialog open if there is
                    // none; an empty entry shows a message inside the dialog instead of sending
                    // anything.
                    @Override
                    public void onConfirm(Object custom) {
                        ActionTracker.track(picCodeDialog.getContext(), "picturecode", "enter", LoginConstants.APP_ID);
                        String captchaCode = picCodeDialog.getInputText();
                        if (!NetworkUtils2.isNetworkConnected(picCodeDialog.getContext())) {
                            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                            return;
                        }
                        if (TextUtils.isEmpty(captchaCode)) {
                            if (picCodeDialog != null) {
                                picCodeDialog.showMessage(true, "\u8bf7\u8f93\u5165\u56fe\u7247\u9a8c\u8bc1\u7801");
                            }
                        } else {
                            sendCodeRequest(username, captchaCode, captchaId, verifyToken);
                        }
                    }

                    // Cancel dismisses the dialog and clears its input; nothing is posted, so the
                    // callback gets no result for this round.
                    @Override
                    public void onCancel(Object custom) {
                        dismissCaptcha();
                        ActionTracker.track(picCodeDialog.getContext(), "picturecode", "cancel", LoginConstants.APP_ID);
                    }

                    @Override
                    public void onRefresh(Object custom) {
                        loadCaptchaImage();
                    }

                    // When the dialog reports a dismissal, a new image is requested for the
                    // current captcha id.
                    @Override
                    public void onDismiss(Object custom) {
                        loadCaptchaImage();
                    }
                });
                picCodeDialog.setDialogTitle(R.string.login_phone_verify_title);
                ActionTracker.track(picCodeDialog.getContext(), "picturecode", "pageshow", LoginConstants.APP_ID);

                // prepare and show run only while the dialog is hidden, so a repeated 785 during
                // an open dialog only refreshes the image, listener and title.
                if (!picCodeDialog.isShowing()) {
                    picCodeDialog.prepare();
                    picCodeDialog.show();
                }

                break;

            default:
                // 其余错误码，有提示信息时弹toast
                if (isActivityAlive() && !TextUtils.isEmpty(response.getMsg())) {
                    com.dortefen.loginsdk.utils.ToastUtils.showToast(getActivity(), response.getMsg());
                }
                dismissCaptcha();
                break;
        }

        // Codes 2049 to 2304 inclusive also open the risk web page with the response's title and
        // url; the listed codes returned earlier, so in practice only unlisted codes get here.
        if (response.getCode() >= 2049 && response.getCode() <= 2304) {
            UserDangerWebviewActivity.open(getActivity(), response.getTitle(), response.getUrl());
        }

        // Reached only from the 786, 785 and default branches, all of which count as a failed
        // result.
        return wrapResult(false, response);
    }

    /**
     * True only while an Activity is attached and not finishing; otherwise toasts are skipped.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Requests the image for the current captchaId and puts it in the dialog; an error or a null
     * bean leaves the dialog in its loading state and shows a toast.
     */
    private void loadCaptchaImage() {
        onDestroy();
        //获取验证码图片
        requestCaptchaImage(captchaId, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                picCodeDialog.setImageLoading(true);
                ToastUtils.showToast(picCodeDialog.getContext(), R.string.network_login_unuseable);
            }

            @Override
            public void onNext(Object o) {
                handleCaptchaImage((LoginAuthenticationBean) o);
            }

            public void handleCaptchaImage(LoginAuthenticationBean bean) {
                // Stops the refresh animation before the result is checked.
                picCodeDialog.setRefreshAnimation(refreshAnimation, false);
                if (bean != null) {
                    Bitmap code = bean.getBitmap();
                    // A null or recycled bitmap is ignored: neither the image nor the loading
                    // state changes.
                    if (code != null && !code.isRecycled()) {
                        picCodeDialog.setCaptchaImage(code);
                        picCodeDialog.setImageLoading(false);
                    }
                } else {
                    picCodeDialog.setImageLoading(true);
                    ToastUtils.showToast(picCodeDialog.getContext(), R.string.network_login_unuseable);
                }
            }
        });
    }

    /**
     * Only a dialog that is showing is dismissed and has its input cleared; a hidden dialog keeps
     * its text.
     */
    private void dismissCaptcha() {
        if (picCodeDialog != null) {
            if (picCodeDialog.isShowing()) {
                picCodeDialog.dismiss();
                picCodeDialog.resetInput();
            }
        }
    }

    private void resetCaptcha() {
        if (picCodeDialog != null) {
            picCodeDialog.resetInput();
        }
    }

    private Pair<Boolean, PassportResponse> wrapResult(boolean success, PassportResponse response) {
        return new Pair<>(success, response);
    }
}
