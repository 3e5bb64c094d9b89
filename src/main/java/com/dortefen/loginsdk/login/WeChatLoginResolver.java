/*
 * Runs third-party SSO logins for an Activity and reports them through a single LoginCallback2.
 * Each login method stores the callback, then launches the WeChat entry activity, starts Weibo
 * auth or starts the controller's bind flow; SSOLoginController reports back through
 * serviceHandler messages, which map to onSuccess, onFailure or onCancel. The host Activity must
 * forward onActivityResult, where the WeChat request code picks up a pending code saved in
 * AccountCleaner, and should call releaseResources on teardown. The Activity is held weakly, and
 * several entry points stop quietly once it is gone.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.AppInstallChecker;
import com.dortefen.loginsdk.activity.account.SSOLoginController;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.service.MessageHandlerBase;
import com.dortefen.loginsdk.utils.prefs.AccountCleaner;
import com.dortefen.loginsdk.views.base.dialog.DialogBuilder;
import com.dortefen.loginsdk.wxapi.WXCallbackEntryActivity;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

public class WeChatLoginResolver {
    /**
     * Request code used when launching the WeChat entry activity; onActivityResult compares
     * against it to recognise that return.
     */
    private final int wxRequestCode = 0x10f;
    private SSOLoginController authHelper;
    /**
     * Replaced by each login method, so messages and dialog buttons always reach the most recent
     * callback.
     */
    private LoginCallback2 callback;
    private WeakReference<Activity> activityRef;
    /**
     * Set once the WeChat activity has launched; after that, MSG_CANCEL from the controller is
     * ignored for the rest of this resolver's life.
     */
    private boolean launchedWeChat;
    private MessageHandlerBase serviceHandler = new MessageHandlerBase() {
        // Reports true once the Activity has been collected or is finishing.
        @Override
        public boolean shouldIntercept() {
            if (activityRef.get() == null) {
                return true;
            } else {
                return activityRef.get().isFinishing();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops messages once the Activity is collected; an expired token is reported as a
            // failure.
            if (activityRef.get() == null || msg == null) return;
            switch (msg.what) {
                case SSOLoginController.MSG_LOGIN_SUCCESS:
                    callback.onSuccess();
                    break;
                case SSOLoginController.MSG_LOGIN_FAILED:
                    callback.onFailure();
                    break;
                case SSOLoginController.MSG_CANCEL:
                    if (!launchedWeChat) {
                        callback.onCancel();
                    }
                    break;
                case SSOLoginController.MSG_TOKEN_EXPIRED:
                    callback.onFailure();
                    break;
            }
        }
    };

    public WeChatLoginResolver(Activity activity) {
        activityRef = new WeakReference<>(activity);
        authHelper = new SSOLoginController(activity, serviceHandler);
    }

    /**
     * Stores the callback and starts the controller's bindQQ flow, whose outcome comes back
     * through serviceHandler.
     */
    public void start(WeChatLoginResolver.LoginCallback2 callback) {
        this.callback = callback;
        authHelper.bindQQ();
    }


    public void loginWithWeChat(WeChatLoginResolver.LoginCallback2 callback) {
        if (activityRef.get() == null) {
            return;
        }

        this.callback = callback;

        //检查微信是否已安装，未安装则提示
        if (!AppInstallChecker.isInstalled(activityRef.get())) {
            showInstallDialog();
        } else {
            //启动微信并设置 flag 为 wxRequestCode
            if (!WXCallbackEntryActivity.launch(activityRef.get(), wxRequestCode)) {
                // A false return from launch is reported as a failure right away, and the launched
                // flag stays unset.
                callback.onFailure();
            } else {
                launchedWeChat = true;
            }
        }
    }

    /**
     * Any exception from starting auth is handled as a missing client: onFailure is called and a
     * short toast is shown.
     */
    public void loginWithWeibo(LoginCallback2 callback) {
        try {
            this.callback = callback;
            //操作微博登录
            authHelper.startSinaAuth();
        } catch (Exception e) {
            LoginLog.logVerbose("WBLoginNonUIResolver", "Exception=" + e);
            callback.onFailure();
            Toast.makeText(activityRef.get(), "\u672a\u5b89\u88c5\u5fae\u535a\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The negative button, the positive button and a back press or outside touch each report
     * onCancel once. The positive button also opens a web page through ACTION_VIEW and finishes
     * the Activity.
     */
    private void showInstallDialog() {
        DialogBuilder builder = new DialogBuilder(activityRef.get());
        // 弹出提示安装微信窗口
        builder.setTitle("\u63d0\u793a").setMessage(R.string.wx_uninstall_remind).setNegativeButton("\u5426",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        WmdaAgent.onDialogClick(dialog,which);
                        // Dismissing does not run the cancel listener below, so onCancel is
                        // delivered once, from here.
                        dialog.dismiss();
                        callback.onCancel();
                    }
                }).setPositiveButton("\u662f",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        WmdaAgent.onDialogClick(dialog,which);
                        //保护下这里空指针
                        if (activityRef.get() == null) {
                            return;
                        }
                        dialog.dismiss();
                        callback.onCancel();
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("http://weixin.qq.com/m"));
                        activityRef.get().startActivity(
                                intent);
                        activityRef.get().finish();
                    }
                });
        // 显示提示
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Runs on back or a touch outside; the buttons report onCancel themselves.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.onCancel();
            }
        });
        dialog.show();
    }


    /**
     * Every result goes to the controller first, so its own SSO flows see it. For wxRequestCode,
     * the saved code and pending flag are then read from AccountCleaner: if both are present, the
     * flag is cleared and the code is handed to the controller with "login"; otherwise onCancel is
     * reported.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * 来自于 微信登录回调
         */
        if (requestCode == wxRequestCode) {
            String code = AccountCleaner.getLastAccount(activityRef.get());
            if (AccountCleaner.hasPendingLogin(activityRef.get()) && !TextUtils.isEmpty(code)) {
                // Clearing the flag before handing off the code stops resumeSavedLogin from
                // sending the same code again.
                AccountCleaner.setPendingLogin(activityRef.get(), false);
                if (authHelper != null) {
                    authHelper.handleWeixinCode(code, "login");
                }
            } else {
                callback.onCancel();
            }
        }
    }

    /**
     * Does nothing at all if the Activity has already been collected.
     */
    public void releaseResources() {
        if (authHelper != null && activityRef.get() != null) {
            authHelper.cancelBind();
            authHelper.dismissDialogs();
            authHelper.release(activityRef.get().getApplicationContext());
        }
    }

    /**
     * Same check as in onActivityResult, but the flag is cleared after the hand-off, and nothing
     * is reported when no code is pending.
     */
    public void resumeSavedLogin() {
        String code = AccountCleaner.getLastAccount(activityRef.get());
        if (AccountCleaner.hasPendingLogin(activityRef.get()) && !TextUtils.isEmpty(code)) {
            if (authHelper != null) {
                authHelper.handleWeixinCode(code, "login");
            }
            AccountCleaner.setPendingLogin(activityRef.get(), false);
        }
    }


    /**
     * Receives every outcome; onCancel covers user cancels in the install dialog and a WeChat
     * return with no pending code.
     */
    public interface LoginCallback2 {
        public void onSuccess();

        public void onFailure();

        public void onCancel();
    }
}
