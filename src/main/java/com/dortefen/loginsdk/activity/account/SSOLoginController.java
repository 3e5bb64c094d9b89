/*
 * Drives third-party sign-in and account binding for a host Activity. Each entry point
 * (startSinaAuth, the QQ methods, handleWeixinCode) first obtains a credential from the platform
 * and records the platform in play in the static mPlatform and mBindPlatform. It then registers
 * this object's listeners on the UserCenter singleton and asks UserCenter to log in or bind.
 * UserCenter answers through loginListener (result), loginCheckListener (captcha step),
 * captchaListener (captcha refresh) and bindListener (rebind confirmation), and the outcome is
 * posted to the caller's MessageHandlerBase as one of the MSG_ codes. The host forwards
 * onActivityResult so the authorization helpers receive their results, and release unregisters the
 * listeners from UserCenter.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.model.BindResult;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.QQAuthBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.service.MessageHandlerBase;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.CaptchaDialogHelper;
import com.dortefen.loginsdk.views.RequestOldLoadingDialog;
import com.dortefen.loginsdk.views.base.dialog.DialogBuilder;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Random;

public class SSOLoginController {
    /**
     * Message.what codes posted to loginHandler to report the outcome of a flow; MSG_LOGIN_SUCCESS
     * carries mPlatform as its obj.
     */
    public static final int MSG_LOGIN_SUCCESS = 1001;
    public static final int MSG_LOGIN_FAILED = 1002;
    public static final int MSG_SHOW_LOADING = 1004;
    public static final int MSG_CANCEL = 1005;
    public static final int MSG_TOKEN_EXPIRED = 1006;
    public static int randomSeedA = 5657;
    public static int randomSeedB = 32973;
    private static final String BIND_ACCOUNT_ACTION = "com.dortefen.activity.account.ACTION_BIND_ACCOUNT";
    /**
     * Comma-separated scope list handed to the Weibo AuthInfo in startSinaAuth.
     */
    private static final String WEIBO_SCOPES = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";
    private static final String TENCENT_SCOPES = "get_user_info,get_simple_userinfo,get_user_profile,"
            + "get_app_friends,upload_photo,get_qq_level,get_info,add_share,add_topic,list_album,upload_pic," +
            "add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
    /**
     * Static, so shared by every controller instance: the platform of the current login ("qq",
     * "sina" or "weixin"). loginListener and BindThirdTask read it to choose the tracking event
     * and send it as obj of MSG_LOGIN_SUCCESS. Each login entry point sets it before calling
     * UserCenter, so a later flow overwrites an earlier one.
     */
    public static String mPlatform = "";
    /**
     * Label of the platform being bound ("QQ" or "微信"), or empty for a plain login. It selects
     * which bound flag is saved in LoginPrefs on success and is shown in the rebind warning. Login
     * entry points reset it to empty so that an earlier bind is not mistaken for this login.
     */
    public static String mBindPlatform = "";
    public String loadingTag;
    /**
     * Result callback shared by every login and bind request sent to UserCenter; after handling a
     * result it removes itself from UserCenter, except when no activity is held in the success and
     * failure paths.
     */
    UserCenter.LoginCallback loginListener = new UserCenter.LoginCallback() {

        @Override
        public void doRequestSuccess(PassportCommonBean passportCommonBean) {
            // Tracks the login-success event for the platform; an empty or unknown mPlatform
            // tracks nothing.
            if (mPlatform.equals("qq")) {
                ActionTracker.trackEvent(activity, "loginmain", "qqsuc", LoginConstants.SOURCE);
            } else if (mPlatform.equals("sina")) {
                ActionTracker.trackEvent(activity, "loginmain", "weibosuc", LoginConstants.SOURCE);
            } else if (mPlatform.equals("weixin")) {
                ActionTracker.trackEvent(activity, "loginmain", "weixinsuc", LoginConstants.SOURCE);
            }
            // Binds also land here, and the bound flag is persisted. For example,
            // handleWeixinCode(code, "bind") sets mBindPlatform to "微信", so setWeixinBound(true)
            // runs.
            if (mBindPlatform.equals("QQ")) {
                LoginPrefs.setQQBound(true);
                ActionTracker.trackEvent(activity, "loginpersonal", "qqbindsuc", LoginConstants.SOURCE);
            } else if (mBindPlatform.equals("微信")) {
                LoginPrefs.setWeixinBound(true);
                ActionTracker.trackEvent(activity, "loginpersonal", "weixinbindsuc", LoginConstants.SOURCE);
            }
            // The caller is notified before the loading dialog closes, and obj tells it which
            // platform succeeded.
            if (loginHandler != null) {
                Message message = loginHandler.obtainMessage();
                message.what = MSG_LOGIN_SUCCESS;
                message.obj = mPlatform;
                loginHandler.sendMessage(message);
            }
            loadingDialog.dismissLoading();
            // Without an activity it stops before basicInfoListener and before the callback is
            // removed.
            if (activity == null) {
                return;
            }
            if (basicInfoListener != null) {
                basicInfoListener.onBasicInfoReady();
            }
            UserCenter.getInstance(activity).removeCallback(loginListener);
        }

        @Override
        public void doRequestWrong(PassportCommonBean passportCommonBean) {
            // The failure is posted to the caller before any UI work.
            loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
            loadingDialog.dismissLoading();
            if (activity == null) {
                return;
            }
            UserCenter.getInstance(activity).removeCallback(loginListener);
            // A null bean carries no server message, so a fixed text is shown instead.
            if (passportCommonBean == null) {
                ToastUtils.showToast(activity, "绑定失败");
            } else {
                ToastUtils.showToast(activity, passportCommonBean.getMsg());
            }
        }

        @Override
        public void doRequestWithException(Exception e) {
            loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
            loadingDialog.dismissLoading();
            UserCenter.getInstance(activity).removeCallback(loginListener);
            // The toast appears only when an exception object is passed; the failure is posted to
            // the handler either way.
            if (e != null) {
                ToastUtils.showToast(activity, R.string.network_login_unuseable);
            }
        }
    };
    /**
     * Installed as UserCenter's reset-password listener by the login entry points and called with
     * a bean holding a token and vcode key. It shows a CaptchaDialogHelper and, on confirm,
     * resubmits through resurePwd.
     */
    UserCenter.ResetPwdListener loginCheckListener = new UserCenter.ResetPwdListener() {
        @Override
        public void onResetPwd(final PassportCommonBean bean) {
            // No dialog can be shown without a live activity, so the step is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // MSG_SHOW_LOADING is the same code sent when an authorization is cancelled outside
            // the third-party login activities.
            loginHandler.obtainMessageWhat(MSG_SHOW_LOADING).sendToTarget();
            new CaptchaDialogHelper(bean).show(activity, new CaptchaDialogHelper.CaptchaCallback() {
                @Override
                public void onCancel() {
                    // Cancelling the captcha ends the flow: the caller gets MSG_TOKEN_EXPIRED and
                    // release clears all listeners from UserCenter.
                    if (loginHandler != null) {
                        loginHandler.obtainMessageWhat(MSG_TOKEN_EXPIRED).sendToTarget();
                    }
                    release(activity);
                }

                @Override
                public void onConfirm(String signature, String vCode, CaptchaDialogHelper dialog) {
                    // Kept in fields because captchaListener reads vcodeKey when UserCenter asks
                    // for the dialog to be refreshed.
                    loginToken = bean.getToken();
                    vcodeKey = bean.getVcodekey();
                    // loginListener and the refresh listener are registered again so the
                    // resubmitted request reports through the same callbacks.
                    UserCenter.getInstance(activity).addCallback(loginListener);
                    UserCenter.getInstance(activity).setDialogListener(captchaListener);
                    UserCenter.getInstance(activity).resurePwd(loginToken, signature, vCode, vcodeKey, dialog);
                    loadingDialog.dismissLoading();
                }
            });
        }
    };
    /**
     * UserCenter calls this with a message and the open captcha dialog. It refreshes the dialog
     * with the vcodeKey saved in onConfirm, so onConfirm must have run first.
     */
    UserCenter.DialogListener captchaListener = new UserCenter.DialogListener() {

        @Override
        public void onDialog(String message, CaptchaDialogHelper dialog) {
            dialog.refresh(message, vcodeKey);
        }

    };
    /**
     * Installed by the bind entry points; UserCenter calls it when the third-party account has
     * been bound before. It asks the user to confirm a rebind that drops data tied to the old link
     * and, on confirm, runs BindThirdTask with the server's token.
     */
    UserCenter.ChangeBindListener bindListener = new UserCenter.ChangeBindListener() {

        @Override
        public void onChangeBind(final PassportCommonBean bean) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle("提示").setMessage("您的" + mBindPlatform + "已绑定过，重新绑定后原有信息（已发布的帖子、商城的金币等）会丢失，是否继续？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    // For tracking, "weixin" is mapped to "wechat"; other platform values pass
                    // through unchanged.
                    ActionTracker.trackEventWithParams(activity, "changebindingtips", "clickcontinue", LoginConstants.SOURCE, mPlatform.equals("weixin") ? "wechat" : mPlatform);
                    // The task is kept in mBindTask so cancelBind can cancel it; the token from
                    // the bind response is its only argument.
                    mBindTask = new BindThirdTask();
                    String[] strings = new String[1];
                    strings[0] = bean.getToken();
                    mBindTask.execute(strings);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    ActionTracker.trackEventWithParams(activity, "changebindingtips", "clickcancel", LoginConstants.SOURCE, mPlatform.equals("weixin") ? "wechat" : mPlatform);
                    dialog.dismiss();
                    // Declining the rebind is reported as a login failure.
                    loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
                }
            });

            // Kept in bindDialog so dismissDialogs can close it; taps outside the dialog are
            // ignored.
            bindDialog = builder.create();
            bindDialog.setCanceledOnTouchOutside(false);
            bindDialog.show();
            ActionTracker.trackEventWithParams(activity, "changebindingtips", "tipsshow", mPlatform.equals("weixin") ? "wechat" : mPlatform, LoginConstants.SOURCE);
        }

    };
    private BasicInfoListener basicInfoListener;
    private String pendingOpenId;
    private String pendingKey;
    private String pendingSecret;
    private String pendingName;
    private Activity activity;
    //处理登录是否成功的handler
    private MessageHandlerBase loginHandler;
    private FragmentManager fragmentManager;
    private ThirdLoginHelper thirdLoginHelper;
    public RequestOldLoadingDialog loadingDialog;
    private SsoHandler mSsoHandler;
    private AuthInfo sinaAuthInfo;
    private Oauth2AccessToken mWeiboAccessToken;
    private String sinaAccessToken;
    private String sinaUid;
    private String sinaRefreshToken;
    private String sinaExpiresIn;
    private String weixinCode;

    /**
     * Builds the helper, the loading dialog and a retry dialog up front. fragmentManager is only
     * set when the activity is a FragmentActivity and stays null otherwise.
     */
    public SSOLoginController(Activity activity, MessageHandlerBase handler) {
        this.activity = activity;
        this.loginHandler = handler;
        if (activity instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
        }
        thirdLoginHelper = new ThirdLoginHelper(this.activity);
        loadingDialog = new RequestOldLoadingDialog(activity);
        DialogBuilder builder = new DialogBuilder(this.activity);
        builder.setTitle("提示").setMessage("请求失败，是否重试！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
            }
        });
        // Both buttons only dismiss this dialog; it is kept so dismissDialogs can close it.
        retryDialog = builder.create();
        retryDialog.setCanceledOnTouchOutside(false);
        statusText = "";
    }

    private static final String TAG = "SSOLoginController";

    private Dialog bindDialog;
    private String statusText;
    private int retryCount;
    private String vcodeKey;
    private String loginToken;
    private BindThirdTask mBindTask;
    private Dialog retryDialog;
    private String sinaBindKey;
    private byte[] pendingData2;

    // 处理新浪微博SSO<br>
    public void startSinaAuth() {
        // A fresh AuthInfo and SsoHandler are made on each call. mSsoHandler is stored because
        // onActivityResult forwards the authorization result to it.
        sinaAuthInfo = new AuthInfo(activity, LoginConstants.SINA_APP_KEY, LoginConstants.SINA_REDIRECT_URL, WEIBO_SCOPES);
        mSsoHandler = new SsoHandler(activity, sinaAuthInfo);
        mSsoHandler.authorize(new SinaAuthListener());
    }

    /**
     * Receives the Weibo authorization result. A valid session starts a "SINA" login through
     * UserCenter; other outcomes go to loginHandler.
     */
    class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The raw values are read before validity is checked; the access token, refresh token
            // and uid are what qqSinaLogin needs.
            sinaAccessToken = values.getString("access_token");
            sinaExpiresIn = values.getString("expires_in");
            sinaUid = values.getString("uid");
            sinaRefreshToken = values.getString("refresh_token");
            ToastUtils.showToast(activity, "授权成功");
            // Tokens are logged as *** so their values do not appear in logs.
            LoginLog.log(TAG, "mSinaToken = ***");
            LoginLog.log(TAG, "expires_in = " + sinaExpiresIn);
            LoginLog.log(TAG, "mSinaUid = " + sinaUid);
            LoginLog.log(TAG, "mSinaRefreshToken = ***");
            mWeiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // parseAccessToken builds a token from the same bundle; only a session the SDK reports
            // as valid proceeds to the server login.
            if (mWeiboAccessToken.isSessionValid()) {
                mPlatform = "sina";
                mBindPlatform = "";
                // The saved key is the uid plus ",sina"; for example, uid 12345 gives
                // "12345,sina".
                LoginPrefs.saveThirdLoginInfo(sinaUid + "," + "sina");
                sinaBindKey = sinaUid + "," + "sina";
                // The listeners are registered before the request so they are in place when
                // UserCenter replies.
                UserCenter.getInstance(activity).addCallback(loginListener);
                UserCenter.getInstance(activity).setResetPwdListener(loginCheckListener);
                UserCenter.getInstance(activity).qqSinaLogin("SINA", sinaAccessToken, sinaRefreshToken, sinaUid, LoginConstants.SINA_APP_KEY);
            } else {
                ToastUtils.showToast(activity, "授权失败");
                if (loginHandler != null) {
                    loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
                }
            }
        }

        @Override
        public void onCancel() {
            LoginLog.log(TAG, "Auth cancel");
            if (loginHandler == null) {
                return;
            }
            // Inside the dedicated third-party login activities a cancel is sent as MSG_CANCEL;
            // other hosts get MSG_SHOW_LOADING.
            if (activity instanceof ThirdLoginActivity || activity instanceof ThirdLoginNoUIActivity) {
                loginHandler.obtainMessageWhat(MSG_CANCEL).sendToTarget();
            } else {
                loginHandler.obtainMessageWhat(MSG_SHOW_LOADING).sendToTarget();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LoginLog.log(TAG, "Auth cancel");
            ToastUtils.showToast(activity, "授权失败");
            if (loginHandler == null) {
                return;
            }
            // Only the third-party login activities are told of the failure; other hosts see just
            // the toast.
            if (activity instanceof ThirdLoginActivity || activity instanceof ThirdLoginNoUIActivity) {
                loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
            }
        }

    }

    /**
     * Runs a QQ login rather than a bind. It authorizes through ThirdLoginHelper, then calls
     * qqSinaLogin with platform "QQ" and an empty refresh token.
     */
    public void bindQQ() {
        thirdLoginHelper.authorize(new ThirdLoginHelper.ThirdLoginCallback() {

            @Override
            public void onSuccess(QQAuthBean bean) {
                loadingDialog.dismissLoading();
                LoginLog.log(TAG, "qqBean = " + bean);
                // A null bean ends the flow after the dialog closes, without any message to
                // loginHandler.
                if (bean == null)
                    return;
                mPlatform = "qq";
                mBindPlatform = "";
                // The saved key is the openid plus ",qq".
                LoginPrefs.saveThirdLoginInfo(bean.getOpenId() + "," + "qq");
                LoginLog.log(TAG, "QQ_accesstoken = ***,QQ_openid = " + bean.getOpenId());
                UserCenter.getInstance(activity).addCallback(loginListener);
                UserCenter.getInstance(activity).setResetPwdListener(loginCheckListener);
                UserCenter.getInstance(activity).qqSinaLogin("QQ", bean.getAccessToken(), "", bean.getOpenId(), LoginConstants.QQ_APP_ID);
            }

            @Override
            public void onStart(Activity a) {
                loadingDialog.showLoading();
            }

            @Override
            public void onFailure(int errorID, QQAuthBean bean) {
                loadingDialog.dismissLoading();
                LoginLog.log(TAG, "code= " + errorID);
                if (loginHandler != null) {
                    // A failed authorization is reported the same way as a Weibo cancel:
                    // MSG_CANCEL in the third-party login activities, MSG_SHOW_LOADING elsewhere.
                    if (activity instanceof ThirdLoginActivity || activity instanceof ThirdLoginNoUIActivity) {
                        loginHandler.obtainMessageWhat(MSG_CANCEL).sendToTarget();
                    } else {
                        loginHandler.obtainMessageWhat(MSG_SHOW_LOADING).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 执行登录QQ
     */
    public void loginQQ() {
        // Only authorizes and manages the loading dialog. A successful authorization is not passed
        // to UserCenter, and a failure is posted as MSG_SHOW_LOADING.
        thirdLoginHelper.authorize(new ThirdLoginHelper.ThirdLoginCallback() {

            @Override
            public void onSuccess(QQAuthBean bean) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onStart(Activity a) {
                loadingDialog.showLoading();
            }

            @Override
            public void onFailure(int errorID, QQAuthBean bean) {
                loadingDialog.dismissLoading();
                loginHandler.obtainMessageWhat(MSG_SHOW_LOADING).sendToTarget();
            }
        });
    }

    /**
     * QQ bind flow: sets mBindPlatform to "QQ" and leaves mPlatform as it was. It registers
     * bindListener so an already bound account can be rebound, then calls qqBind with action
     * "bind".
     */
    public void bindQQAccount() {
        thirdLoginHelper.authorize(new ThirdLoginHelper.ThirdLoginCallback() {

            @Override
            public void onSuccess(QQAuthBean bean) {
                loadingDialog.dismissLoading();
                LoginLog.log(TAG, "qqBean = " + bean);
                if (bean == null)
                    return;
                mBindPlatform = "QQ";
                LoginLog.log(TAG, "QQ_accesstoken = ***,QQ_openid = " + bean.getOpenId());
                UserCenter.getInstance(activity).addCallback(loginListener);
                UserCenter.getInstance(activity).setChangeBindListener(bindListener);
                UserCenter.getInstance(activity).qqBind("QQ", bean.getAccessToken(), "", bean.getOpenId(), LoginConstants.QQ_APP_ID, "bind");
            }

            @Override
            public void onStart(Activity a) {
                loadingDialog.showLoading();
            }

            @Override
            public void onFailure(int errorID, QQAuthBean bean) {
                loadingDialog.dismissLoading();
                // Here a failed authorization is MSG_LOGIN_FAILED, whereas bindQQ reports it as a
                // cancel.
                loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
            }

        });
    }

    /**
     * Routes an authorization code by action. "login" calls wxLogin with the reset-password
     * listener; "bind" calls wxBind with the rebind listener. Any other action only records the
     * code and sets mPlatform to "weixin".
     */
    public void handleWeixinCode(String code, String action) {
        weixinCode = code;
        LoginLog.log("SSOLoginController:", "mWXcode = ***");
        mPlatform = "weixin";
        if ("login".equals(action)) {
            //微信登录
            mBindPlatform = "";
            // For weixin the saved key is built from the code itself rather than a user id.
            LoginPrefs.saveThirdLoginInfo(code + "," + "weixin");
            UserCenter.getInstance(activity).addCallback(loginListener);
            UserCenter.getInstance(activity).setResetPwdListener(loginCheckListener);
            UserCenter.getInstance(activity).wxLogin(code, action);
        } else if ("bind".equals(action)) {
            //微信绑定
            mBindPlatform = "微信";
            UserCenter.getInstance(activity).addCallback(loginListener);
            UserCenter.getInstance(activity).setChangeBindListener(bindListener);
            UserCenter.getInstance(activity).wxBind(code, action);
        }
    }

    //转发第三方授权的Activity回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to ThirdLoginHelper and, once startSinaAuth has run, to the SsoHandler
        // as well.
        thirdLoginHelper.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        LoginLog.log("UserAccountFragmentActivity-SSOLoginController", "resultcode" + resultCode);
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. An OK result for request code 18
        // finishes the host with RESULT_OK and its own intent. A cancelled result with any request
        // code is posted as MSG_CANCEL.
        if (resultCode == -1 && requestCode == 18) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            hideLoading();
            activity.finish();
        } else if (resultCode == 0) {
            loginHandler.obtainMessageWhat(MSG_CANCEL).sendToTarget();
        }
    }

    /**
     * 关闭进度条
     */
    private void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismissLoading();
        }
    }


    /**
     * Cancels mBindTask if one was started and has not already been cancelled.
     */
    public void cancelBind() {
        if (mBindTask != null && !mBindTask.isCancelled()) {
            mBindTask.cancel(true);
        }
    }

    /**
     * Inside SocialBindActivity the host stays open and receives an empty message 0; any other
     * host is finished with RESULT_OK.
     */
    private void finishWithResult() {
        if (activity instanceof SocialBindActivity) {
            if (loginHandler != null) {
                loginHandler.sendEmptyMessage(0);
            }
            return;
        }
        this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent());
        this.activity.finish();
    }

    private boolean isNotUserAccountActivity() {
        return !(this.activity instanceof UserAccountFragmentActivity);
    }

    /**
     * doInBackground calls LoginApi.rebind with the token from bindListener and keeps any
     * exception. onPostExecute turns the result into handler messages.
     */
    private class BindThirdTask extends
            ConcurrentAsyncTask<String, Void, BindResult> {

        /**
         * Set in doInBackground and read in onPostExecute, because a thrown exception cannot be
         * returned as the result; non-null means the request failed.
         */
        private Exception exception;

        @Override
        protected void onPreExecute() {
            loadingDialog.showLoadingText(activity.getString(R.string.bind_wait_alert));
        }

        @Override
        protected BindResult doInBackground(String... args) {
            LoginLog.log(TAG, "BindThirdTask:doInBackground...");
            String token = args[0];
            BindResult result = null;
            try {
                result = LoginApi.rebind(token);
            } catch (Exception e) {
                this.exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(BindResult result) {
            // loginListener is removed before the activity check, so it is dropped even when the
            // result is then discarded.
            UserCenter.getInstance(activity).removeCallback(loginListener);
            if (activity == null || activity.isFinishing()) {
                return;
            } else {
                loadingDialog.dismissLoading();
                if (this.exception == null) {
                    // Success needs no exception and code 0; a null result or any other code gives
                    // MSG_LOGIN_FAILED.
                    if (result == null || result.getCode() != 0) {
                        loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
                    } else {
                        LoginLog.log(TAG, "BindRegisterTask:onPostExecute...result.getcode="
                                + result.getCode());
                        // 绑定成功
                        ToastUtils.showToast(activity,
                                R.string.login_bind_success);
                        if (mBindPlatform.equals("QQ")) {
                            LoginPrefs.setQQBound(true);
                            ActionTracker.trackEvent(activity, "loginpersonal", "qqbindsuc", LoginConstants.SOURCE);
                        } else if (mBindPlatform.equals("微信")) {
                            LoginPrefs.setWeixinBound(true);
                            ActionTracker.trackEvent(activity, "loginpersonal", "weixinbindsuc", LoginConstants.SOURCE);
                        }

                        LoginLog.log(TAG, "mGetBasicInfoListener != null" + (basicInfoListener != null) +
                                "   mPlatForm= " + mPlatform + "mHandler == null ? " + (loginHandler == null));
                        // basicInfoListener is notified first, then MSG_LOGIN_SUCCESS is posted
                        // with mPlatform as obj.
                        if (basicInfoListener != null) {
                            basicInfoListener.onBasicInfoReady();
                        }


                        if (loginHandler != null) {
                            Message message = loginHandler.obtainMessage();
                            message.what = MSG_LOGIN_SUCCESS;
                            message.obj = mPlatform;
                            loginHandler.sendMessage(message);
                            LoginLog.log(TAG, "mhandler1001" + "   mPlatForm= " + mPlatform);
                        }
                    }
                } else {
                    loginHandler.obtainMessageWhat(MSG_LOGIN_FAILED).sendToTarget();
                }
            }
        }

    }

    /**
     * 根据用户账号来生成真实姓名
     * 规则：用户非法符号过滤，截取最多5位，再追加随机后缀
     *
     * @return 真实姓名
     */
    private String buildUserName(String username) {
        // A null or empty input gives five random letters, "_" and three digits, such as
        // "aBcDe_042". Otherwise the name is filtered, cut to five characters and given "_" plus
        // three digits: "li*si-wang" becomes "lisiw_317".
        if (TextUtils.isEmpty(username)) {
            LoginLog.log(TAG, "buildUserName = " + randomLetters(5) + "_" + randomDigits(3));
            return randomLetters(5) + "_" + randomDigits(3);
        } else {
            LoginLog.log(TAG, "buildUserName = " + filterAndTruncate(username, 5) + buildRandomSuffix(0, 3));
            return filterAndTruncate(username, 5) + buildRandomSuffix(0, 3);
        }

    }

    /**
     * 截取用户 名字
     */
    public String filterAndTruncate(String userName, int max) {
        // Only kept characters count toward max, so filtered symbols do not use up the limit. When
        // max is 0 or less, one character is still kept before the check breaks the loop. A null
        // name fails at trim.
        String trimmedName = userName.trim();
        int index = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < trimmedName.length(); i++) {
            if (isSpecialChar(trimmedName.charAt(i))) {
                continue;
            }
            sb.append(trimmedName.charAt(i));
            index++;
            // 过滤非法符号后最多保留前max位
            if (index > max - 1) {
                break;
            }
        }
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Characters removed from names: * > < & | ( ) ? ' % = \ / and -.
     */
    private boolean isSpecialChar(Character key) {
        return key.equals('*') || key.equals('>') || key.equals('<')
                || key.equals('&') || key.equals('|') || key.equals('(')
                || key.equals(')') || key.equals('?') || key.equals('\'')
                || key.equals('%') || key.equals('=') || key.equals('\\')
                || key.equals('\\') || key.equals('/') || key.equals('-');

    }

    /**
     * 获取随机字母组成的字符串
     */
    private String randomLetters(int count) {
        // A new Random on each call; a count of 0 gives an empty string.
        Random random = new Random();
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int letterLength = letters.length();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < count; i++) {
            result.append(letters.charAt(random.nextInt(letterLength)));
        }
        return result.toString();
    }

    /**
     * 获取随机数字字符串
     */
    private String randomDigits(int count) {
        // Each digit is picked from 0-9 with equal chance; a count of 0 gives an empty string.
        Random random = new Random();
        String digits = "0123456789";
        int digitsLength = digits.length();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < count; i++) {
            result.append(digits.charAt(random.nextInt(digitsLength)));
        }
        return result.toString();
    }

    /**
     * 下划线接字母和数字
     */
    private String buildRandomSuffix(int letterCount, int digitCount) {
        // The result always starts with "_", even when both counts are 0; buildUserName passes 0
        // letters and 3 digits.
        return new StringBuffer("_").append(randomLetters(letterCount))
                .append(randomDigits(digitCount)).toString();
    }

    /**
     * Closes whichever of the retry and rebind dialogs is showing, then the loading dialog.
     */
    public void dismissDialogs() {
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        hideLoading();
    }

    /**
     * Detaches from the UserCenter singleton: removes loginListener, clears the dialog,
     * reset-password and change-bind listeners, then drops basicInfoListener.
     */
    public void release(Context pContext) {
        UserCenter.getInstance(pContext).removeCallback(loginListener);
        UserCenter.getInstance(pContext).clearDialogListener();
        UserCenter.getInstance(pContext).clearResetPwdListener();
        UserCenter.getInstance(pContext).clearChangeBindListener();
        if (basicInfoListener != null) {
            basicInfoListener = null;
        }
    }

    /**
     * Called after a successful login (from loginListener) or rebind (from BindThirdTask).
     */
    public interface BasicInfoListener {
        /**
         * 信息回来后
         */
        void onBasicInfoReady();
    }

    /**
     * release sets this back to null.
     */
    public void setBasicInfoListener(BasicInfoListener pGetBasicInfoListener) {
        this.basicInfoListener = pGetBasicInfoListener;
    }
}
