package com.dortefen.guchejia.utils.login;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import car.wuba.saas.tools.StringUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.im.WChatAppLogic;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.wmda.api.WMDA;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录工具类
 */

public class LoginUtil {
    public static int code;
    public static int data;
    public static LoginSuccessCallBack callBack;
    private static final String TAG = "58GucheJia";
    private static Context mContext;
    private static LoginUtil mInstance;

    /**
     * Only the first Application passed in is stored and used for SDK registration. Later
     * arguments are ignored.
     */
    public static LoginUtil getInstance(Application context) {
        if (mInstance == null) {
            synchronized (LoginUtil.class) {
                if (mInstance == null) {
                    mContext = context;
                    mInstance = new LoginUtil();
                    // The login SDK and mLoginCallBack are registered before the instance is
                    // returned, so each later launch has a listener.
                    initLogin(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 登录
     */
    public boolean login() {
        return login(false, false);
    }

    /**
     * 登录
     */
    public boolean login(int code) {
        LoginUtil.code = code;
        return login(true, false);
    }

    public boolean login(LoginSuccessCallBack callBack) {
        LoginUtil.callBack = callBack;
        return login(false, true);
    }

    /**
     * code and callBack are static, so a new login call overwrites any pending value. Without a
     * code, fromeCode becomes -1. Without a callback, the earlier one is dropped. Always returns
     * true.
     */
    public boolean login(boolean hasCode, boolean hasCallBack) {
        if (!hasCode) {
            code = -1;
        }
        if (!hasCallBack) {
            callBack = null;
        }
        Request request = new Request.Builder()
                .setOperate(1)//设置需要的操作,0:校验PPU 1:登录 2:注册
                .setLogoResId(R.drawable.app_icon)//设置logo
                .setSocialEntranceEnable(false)//设置快捷登录enable true根据appid是否开启各方式,false：都关闭
                .setCloseButtonEnable(true)//设置关闭按钮
                .setWaitSecondsAfterLoginSucceed(false)//设置成功是否等待，之后回调onLogin58Finished，否则直接finish
                .create();
        LoginClient.launch(mContext, request);
        return true;
    }

    /**
     * 注销
     */
    public void logout() {
        // Local user data is cleared in onLogoutFinished, not here.
        LoginClient.doLogoutOperate(mContext);
        WChatAppLogic.getInstance().logout();
    }

    /**
     *
     * 注册
     */
    public void regist() {
        Request request =
                new Request.Builder()
                        .setOperate(2)//设置需要的操作,0:校验PPU 1:登录 2:注册
                        .setLogoResId(R.drawable.app_icon)//设置logo
                        .create();
        LoginClient.launch(mContext, request);
    }

    private static void initLogin(Context context) {
        LoginSdk.register(context,
                new LoginSdk.LoginConfig().setLogLevel(0)
                        .setAppId("YOUR_LOGIN_APP_ID")
                        .setChannel("58")
                        .setProductId("guchejia"),
                new LoginSdk.RegisterCallback() {
                    @Override
                    public void onInitialized() {
                        Log.i(TAG, "WubaLoginSdk registered");
                    }
                });
        LoginClient.register(mLoginCallBack);
    }

    public static LoginCallback mLoginCallBack = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(success, msg, loginSDKBean);
            WuBaLog.i("loginmsg: " + msg);
            WuBaLog.i("loginmsg - user: " + JSON.toJSONString(loginSDKBean));
            // A null bean or empty user ID ends the handler with no event. Any pending callBack is
            // kept for the next login.
            if (loginSDKBean == null || StringUtils.isEmpty(loginSDKBean.getUserId())) {
                return;
            }
            User.getInstance().saveUser(loginSDKBean);
            WChatAppLogic.getInstance().getImToken(loginSDKBean);
            LogRegEvent logRegEvent = new LogRegEvent();
            logRegEvent.responseCode = BaseEvent.LOGIN_FINISHED;
            logRegEvent.actionType = BaseEvent.ACTION_LOGIN;
            // fromeCode is the code given to login(int), or -1 for the other login overloads.
            logRegEvent.fromeCode = code;
            logRegEvent.user = loginSDKBean;
            logRegEvent.fromeCode = code;
            //设置用户ID
            WMDA.setUserID(loginSDKBean.getUserId());

            // The callback runs at most once per login and before the event is posted. Clearing it
            // keeps a later login from firing it again.
            if (callBack != null) {
                callBack.onSuccess();
                callBack = null;
            }
            EventBus.getDefault().post(logRegEvent);
        }

        @Override
        public void onLogoutFinished(boolean success, String msg) {
            super.onLogoutFinished(success, msg);
            WuBaLog.e(msg);
            // The user is cleared even when logout fails. Event 24 is posted only on success.
            User.clear();
            if (success) {
                EventBusUtils.post(new BaseEvent<>(BaseEvent.LOGOUT));
            }
        }

        @Override
        public void onCheckPPUFinished(boolean success, String msg, @Nullable LoginSDKBean loginSDKBean) {
            super.onCheckPPUFinished(success, msg, loginSDKBean);
            if (success) {
                ToastUtils.showToast(mContext, "校验成功" + (loginSDKBean != null ? loginSDKBean.getPpu() : ""));
            } else {
                ToastUtils.showToast(mContext, "校验失败");
            }
        }

        @Override
        public void onBindPhoneFinished(boolean success, String msg) {
            super.onBindPhoneFinished(success, msg);
        }

        @Override
        public void onUnBindPhoneFinished(boolean success, String msg) {
            super.onUnBindPhoneFinished(success, msg);
        }

        @Override
        public void onFetchUserInfoFinished(boolean success, String msg, @Nullable LoginSDKBean loginSDKBean) {
            super.onFetchUserInfoFinished(success, msg, loginSDKBean);
            if (success) {
                ToastUtils.showToast(mContext, "获取用户信息:" + (loginSDKBean != null ? loginSDKBean.getNickname() : ""));
            } else {
                ToastUtils.showToast(mContext, "获取用户信息失败");
            }
        }

        @Override
        public void onResetPasswordFinished(boolean success, String msg) {
            super.onResetPasswordFinished(success, msg);
        }

        @Override
        public void onSocialAccountBound(boolean success, String msg) {
            super.onSocialAccountBound(success, msg);
        }

    };

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Reports logged in exactly when User holds a bean. onLogin58Finished saves one, and
        // onLogoutFinished clears it.
        return User.getUserBean() != null;
    }

    public interface LoginSuccessCallBack {
        void onSuccess();
    }
}
