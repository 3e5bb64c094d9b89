/*
 * Keeps lazily created presenters and remembers the token from the last successful code send for a
 * later phone login. Login and code-send outcomes become LoginDispatcher notifications, with login
 * results tagged by an operation-1 Request. The activity is held weakly so a finished page is not
 * kept in memory. cancelRequests releases the presenters and unregisters the password callback.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.CaptchaLoginPresenter;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.MobileLoginPresenter;
import com.dortefen.loginsdk.login.ThirdPartyLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.subscription.ResultCallback;

import java.lang.ref.WeakReference;

/**
 * 接入方在自己的页面上发起的登录请求(无 SDK 页面)：发送动态码、手机号登录、帐号密码登录、解绑第三方帐号。
 * 结果经 LoginDispatcher 通知已注册的 LoginCallback。
 */
public class ActivityLoginClient {

    /**
     * Countdown reported with a successful send; a failed send reports 0.
     */
    private static final int SMS_COUNTDOWN_SECONDS = 60;

    private final WeakReference<Activity> activityRef;
    /**
     * False for the no-argument constructor, where isAlive always returns true because there is no
     * page to outlive.
     */
    private final boolean boundToActivity;
    private CaptchaLoginPresenter smsPresenter;
    private MobileLoginPresenter mobilePresenter;
    private ThirdPartyLoginPresenter thirdPartyPresenter;
    private UserCenter.LoginCallback passwordCallback;

    public ActivityLoginClient(Activity activity) {
        activityRef = new WeakReference<>(activity);
        boundToActivity = true;
    }

    public ActivityLoginClient() {
        activityRef = new WeakReference<>(null);
        boundToActivity = false;
    }

    /**
     * 绑定的页面仍在时可继续使用
     */
    public boolean isAlive() {
        if (!boundToActivity) {
            return true;
        }
        // A collected or finishing activity means the bound page is gone.
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Each login result is reported against a fresh login Request with operation 1, whichever call
     * produced it.
     */
    private Request loginRequest() {
        return new Request.Builder().setOperate(1).create();
    }

    public void requestPhoneCode(final String phone) {
        if (smsPresenter == null) {
            smsPresenter = new CaptchaLoginPresenter(activityRef.get());
        }
        smsPresenter.requestCode(new ResultCallback<Pair<Boolean, PassportResponse>>() {
            @Override
            public void onResult(Pair<Boolean, PassportResponse> result) {
                // The message falls back to a fixed text when there is no response; on success the
                // response tip is kept as mobileToken for loginWithPhone.
                String msg = result.second == null ? "动态码发送失败" : result.second.getMsg();
                if (result.first && result.second != null) {
                    mobileToken = result.second.getTip();
                }
                LoginDispatcher.notifySmsCodeSent(result.first, phone, result.first ? SMS_COUNTDOWN_SECONDS : 0, msg);
            }
        });
        smsPresenter.onDestroy();
        smsPresenter.submitCredentials(phone, "0");
    }

    /**
     * Empty until a code send succeeds; replaced on each successful send.
     */
    private String mobileToken = "";

    /**
     * idKey 为发送动态码时服务端返回的凭证；为空时使用本客户端上次发送得到的凭证
     */
    public void loginWithPhone(String phone, String code, String idKey) {
        if (mobilePresenter == null) {
            mobilePresenter = new MobileLoginPresenter(activityRef.get());
            mobilePresenter.attach(activityRef.get());
        }
        mobilePresenter.setCallback(new ResultCallback<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onResult(Pair<Boolean, PassportCommonBean> result) {
                notifyLogin(result.first, result.second);
            }
        });
        // A null or empty idKey falls back to mobileToken: after requestPhoneCode stored a tip,
        // loginWithPhone(phone, code, "") sends that tip.
        mobilePresenter.loginMobile(phone, code, idKey == null || idKey.isEmpty() ? mobileToken : idKey);
    }

    public void loginWithAccountPassword(String userName, String password) {
        final UserCenter center = UserCenter.getInstance(activityRef.get());
        // Removes the callback from a previous call so that a still-pending earlier login does not
        // also notify.
        if (passwordCallback != null) {
            center.removeCallback(passwordCallback);
        }
        passwordCallback = new UserCenter.LoginCallback() {
            @Override
            public void doRequestSuccess(PassportCommonBean bean) {
                // Each branch unregisters itself first so the shared UserCenter stops calling this
                // client once the result is in.
                center.removeCallback(this);
                notifyLogin(true, bean);
            }

            @Override
            public void doRequestWithException(Exception exception) {
                center.removeCallback(this);
                notifyLogin(false, null);
            }

            @Override
            public void doRequestWrong(PassportCommonBean bean) {
                center.removeCallback(this);
                notifyLogin(false, bean);
            }
        };
        center.addCallback(passwordCallback);
        center.wubaLogin(userName, password, LoginConstants.SOURCE, "0");
    }

    private void notifyLogin(boolean success, PassportCommonBean bean) {
        Activity activity = activityRef.get();
        // Success is reported only while the activity is still reachable; otherwise the failure
        // branch runs, using bean's message or a fixed fallback.
        if (success && activity != null) {
            LoginDispatcher.notifyLoginSuccess(activity, "登录成功", loginRequest());
        } else {
            LoginDispatcher.notifyLoginFailed(bean == null ? "登录失败" : bean.getMsg(), loginRequest());
        }
    }

    /**
     * type：1 QQ，2 新浪微博，3 微信
     */
    public void unbindThird(int type) {
        if (thirdPartyPresenter == null) {
            thirdPartyPresenter = new ThirdPartyLoginPresenter();
        }
        // Any type other than 1 or 2, including 3, maps to "WECHAT".
        String name = type == 1 ? "QQ" : type == 2 ? "SINA" : "WECHAT";
        thirdPartyPresenter.unbindThirdParty(name);
    }

    public void cancelRequests() {
        if (smsPresenter != null) {
            smsPresenter.release();
        }
        if (mobilePresenter != null) {
            mobilePresenter.release();
        }
        if (thirdPartyPresenter != null) {
            thirdPartyPresenter.release();
        }
        // The activity is needed to reach the UserCenter instance.
        if (passwordCallback != null && activityRef.get() != null) {
            UserCenter.getInstance(activityRef.get()).removeCallback(passwordCallback);
        }
    }
}
