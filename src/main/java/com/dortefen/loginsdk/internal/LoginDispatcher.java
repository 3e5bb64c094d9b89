package com.dortefen.loginsdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.LoginBeanFactory;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 根据传入的Request参数来决定展示对应的activity
 */
public class LoginDispatcher {

    @UiRestricted
    public static boolean dispatch(Context context, @UiRestricted Request request) {
        if (request == null) {    //请求参数为空
            LoginLog.logMessage("dispatcher -- invoke: request == null");
            return false;
        }

        Intent intent = buildIntent(context, request);    //根据请求参数构建intent
        LoginLog.logMessage("dispatcher -- invoke: requset = " + request.toString());

        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);    //启动
            return true;
        } catch (Exception e) {
            LoginLog.logMessageError("调起内部activity发生异常：", e);
        }

        return false;
    }

    @SuppressLint("SwitchIntDef")
    @UiRestricted
    private static Intent buildIntent(Context context, @UiRestricted Request request) {
        Intent intent = null;
        switch (request.getOperate()) {
            case 1:
                intent = IntentFactory.createLoginIntent(context, request);
                break;
            case 2:
                intent = IntentFactory.createRegisterIntent(context, request);
                break;
            case 3:
                intent = IntentFactory.createPhoneLoginIntent(context, request);
                break;
            case 5:
                intent = IntentFactory.createPhoneLoginIntent(context, request);
                break;
            case 6:
                intent = IntentFactory.createCarrierIntent(context, request);
                break;
            case 9:
            case 10:
            case 12:
                intent = IntentFactory.createAccountIntent(context, request);
                break;
            case 11:
                intent = IntentFactory.createPhoneBindIntent(context, request);
                break;
            case 14:
                intent = IntentFactory.createWxIntent(context, request);
                break;
            case 15:
            case 16:
                intent = IntentFactory.createThirdPartyIntent(context, request);
                break;
            case 17:
            case 18:
            case 19:
                intent = IntentFactory.createPasswordIntent(context, request);
                break;
            case 20:
                intent = IntentFactory.createRegisterTokenIntent(context, request);
                break;
            case 21:
                intent = IntentFactory.createTokenCheckIntent(context, request);
                break;
            case 22:
                intent = IntentFactory.createPortraitUploadIntent(context, request);
                break;
            case 23:
                intent = IntentFactory.createFaceDetectIntent(context, request);
                break;
            case 24:
            case 25:
                intent = IntentFactory.createMobileBindIntent(context, request);
                break;
        }

        if (intent == null) {
            LoginLog.logMessage("Request no supported yet:@" + request.toString());
            return null;
        }

        // Starting an activity from a non-Activity context (application or service) requires
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the factory set, and the screen is
        // also kept out of recents.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        //如果Request中存在进一步的flags则添加到intent之中
        int flags = request.getParams().getInt("com.dortefen:loginsdk:flags", 0);
        if (flags != 0) {
            intent.addFlags(flags);
        }

        return intent;
    }

    /**
     * Reads the "request" parcelable from an activity's intent. A missing extra, or an exception
     * while reading it (including a null intent, whose NullPointerException is caught), falls back
     * to a plain request with operate 1, so callers never receive null.
     */
    public static Request getRequest(Intent data) {
        Request request = null;
        try {
            request = data.getParcelableExtra("request");
        } catch (Exception e) {
            LoginLog.logMessageError("get Request from intent failed,", e);
        }

        if (request == null) {
            LoginLog.logMessage("Illegal request found, create default request for safety");
            //默认
            request = new Request.Builder().setOperate(1).create();
        }
        return request;
    }

    /**
     * @see #notifyCallback(int, boolean, String, LoginSDKBean)
     * @deprecated
     */
    @Deprecated
    @UiThread
    public static void notifyCallbackWithoutBean(int type, boolean success, String msg) {
        notifyCallback(type, success, msg, null);
    }

    /**
     * 通知调用方不同的用户操作返回状态
     * 不同操作均有boolean true/false之分
     */
    @SuppressLint("SwitchIntDef")
    @UiThread
    public static void notifyCallback(int type, boolean success, String msg, LoginSDKBean bean) {
        LoginLog.logMessage("notifyCallback:type=" + type + ",success=" + success + ",msg=" + msg);
        WeakReference[] weakCallbacks = LoginClient.getRegisteredCallback();
        if (weakCallbacks == null || weakCallbacks.length == 0) {
            LoginLog.logMessage("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }

        for (WeakReference r : weakCallbacks) {
            if (r == null || r.get() == null) {
                continue;
            }
            LoginCallback c = (LoginCallback) r.get();
            switch (type) {
                case TYPE_LOGIN:
                    c.onLogin58Finished(success, msg, bean);
                    break;
                case TYPE_LOGOUT:
                    c.onLogoutFinished(success, msg);
                    break;
                case TYPE_CHECK_PPU:
                    c.onCheckPPUFinished(success, msg, bean);
                    break;
                case TYPE_BIND_PHONE:
                    c.onBindPhoneFinished(success, msg);
                    break;
                case TYPE_UNBIND_PHONE:
                    c.onUnBindPhoneFinished(success, msg);
                    break;
                case TYPE_FETCH_USER_INFO:
                    c.onFetchUserInfoFinished(success, msg, bean);
                    break;
                case TYPE_RESET_PASSWORD:
                    c.onResetPasswordFinished(success, msg);
                    break;
                case TYPE_SOCIAL_BOUND:
                    c.onSocialAccountBound(success, msg);
                    break;
                case TYPE_QQ_AUTH:
                    c.onQQAuthCallback(success, msg);
                    break;
                case TYPE_FACE_UPLOAD:
                    c.onFaceUploaded(success, msg);
                    break;
                case TYPE_UNBIND_THIRD:    //第三方解绑回调
                    c.onUnbindThird(success, msg);
                    break;
                case TYPE_WX_AUTH:
                    c.onWXAuthUploaded(success, msg);
                    break;
            }
        }
    }

    /**
     * 页面操作已经全部结束，需要回调到业务代码之时
     *
     * @param activity activity页面
     * @param result   返回内容
     * @param request  发起请求内容
     * @param views    加载view
     * @return 一秒钟之后进行dismiss操作的timer
     */
    @CheckResult
    public static CountDownTimer dismissUi(Activity activity, LoginSDKBean result, Request request, RequestLoadingView... views) {
        // Only the first loading view is used; passing none gives the dismisser a null view.
        RequestLoadingView view = (views.length > 0) ? views[0] : null;
        UiDismisser dismisser = new UiDismisser(activity, view, request, result);

        // Request param that selects a delayed dismissal of DISMISS_DELAY_MS (1000 ms) instead of
        // an immediate one.
        boolean delayOneSecond = request.getParams().getBoolean("com.dortefen:loginsdk:is_is_wait_seconds_before_finish_ui", false);
        if (delayOneSecond) {
            LoginLog.logMessage("dismiss ui after one second");
            DismissTimer timer = new DismissTimer(dismisser);
            timer.start();

            return timer;
        } else {
            dismisser.dismiss();
            return null;
        }
    }

    /**
     * 通知登录成功信息
     */
    @UiThread
    public static LoginSDKBean notifyLoginSuccess(Context context, String msg, @UiRestricted Request request) {
        LoginLog.logMessage("login success:" + request.toString());

        UserCenter center = UserCenter.getInstance(context.getApplicationContext());
        LoginSDKBean loginSDKBean = LoginBeanFactory.createFromUserInfo(center.getUserInfo(), request);
        notifyCallback(TYPE_LOGIN, true, msg, loginSDKBean);

        return loginSDKBean;
    }

    /**
     * 登录失败
     */
    @UiThread
    public static void notifyLoginFailed(String msg, @UiRestricted Request request) {
        notifyCallback(TYPE_LOGIN, false, msg, null);
    }

    @UiThread
    public static void notifyLoginCancelled(String msg, @UiRestricted Request request) {
        LoginLog.logMessage("login cancelled:" + request.toString());
        LoginSDKBean bean = LoginBeanFactory.createFromMessage(msg, request);
        notifyCallback(TYPE_LOGIN, false, msg, bean);
    }

    @UiThread
    public static void notifyPageFinished(String msg, @UiRestricted Request request) {
        LoginLog.logMessage("page finished:" + request.toString());
        LoginSDKBean bean = LoginBeanFactory.createFromMessage(msg, request);
        notifyCallback(TYPE_PAGE_FINISHED, false, msg, bean);
    }

    /**
     * 需要进行dismiss的timer
     */
    private static class DismissTimer extends CountDownTimer {

        UiDismisser dismisser;

        public DismissTimer(UiDismisser dismisser) {
            super(DISMISS_DELAY_MS, DISMISS_DELAY_MS);
            this.dismisser = dismisser;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismisser.dismiss();
        }
    }

    public static void notifyInstantError(@NonNull String message, @NonNull Request request) {
        notifyInstantErrorDetail(message, request, null, null);
    }

    /**
     * CALL BACK FOR WARNING
     */
    public static void notifyInstantErrorDetail(@NonNull String message, @NonNull Request request, @Nullable Throwable throwable, @Nullable Map<String, Object> args) {
        LoginLog.logMessageError("notify instantError:" + message + "|" + request.toString(), throwable);
        WeakReference[] weakCallbacks = LoginClient.getRegisteredCallback();
        if (weakCallbacks == null || weakCallbacks.length == 0) {
            LoginLog.logMessage("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }

        for (WeakReference r : weakCallbacks) {
            if (r == null || r.get() == null) {
                continue;
            }
            LoginCallback c = (LoginCallback) r.get();
            c.onInstantErrorLog(request.getOperate(), message, throwable, args);
        }
    }

    @UiThread
    public static void notifySmsCodeSent(boolean success, String phoneInput, int lastCountDownSeconds, String msg) {
        LoginLog.logMessage("notifySMSCodeSent:" + success + "|" + phoneInput + "|" + msg);
        WeakReference[] weakCallbacks = LoginClient.getRegisteredCallback();
        if (weakCallbacks == null || weakCallbacks.length == 0) {
            LoginLog.logMessage("no registered callback can be found, please make use you've registered SimpleLoginCallback before LoginClient.launch");
            return;
        }

        for (WeakReference r : weakCallbacks) {
            if (r == null || r.get() == null) {
                continue;
            }
            LoginCallback c = (LoginCallback) r.get();
            c.onSMSCodeSendFinished(success, phoneInput, lastCountDownSeconds, msg);
        }
    }

    /**
     * Delay in milliseconds used by DismissTimer both as its total duration and as its tick
     * interval.
     */
    public static final long DISMISS_DELAY_MS = 1000;

    /**
     * 操作id定义
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGOUT = 1;
    public static final int TYPE_CHECK_PPU = 2;
    public static final int TYPE_BIND_PHONE = 3;
    public static final int TYPE_UNBIND_PHONE = 4;
    public static final int TYPE_FETCH_USER_INFO = 5;
    public static final int TYPE_RESET_PASSWORD = 7;
    public static final int TYPE_SOCIAL_BOUND = 8;
    public static final int TYPE_SOCIAL_LOGIN = 9;
    public static final int TYPE_QQ_AUTH = 10;
    public static final int TYPE_FACE_CHECK = 11;
    public static final int TYPE_FACE_UPLOAD = 12;
    public static final int TYPE_SMS_VERIFY = 13;
    public static final int TYPE_BIND_WX = 14;
    public static final int TYPE_UNBIND_THIRD = 15;
    public static final int TYPE_WX_AUTH = 16;
    public static final int TYPE_PAGE_FINISHED = 17;

    /**
     * Marker annotation with SOURCE retention, so it is discarded at compile time and has no
     * effect at runtime.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UiRestricted {

    }
}
