/*
 * Runs one account command per start request, chosen by the integer extra "useraccount.cmd": a
 * background auto-login, clearing the stored account, or a full logout. Auto-login refreshes the
 * session with the stored login token, saves cookies, fetches user info and starts the push
 * service; when it fails it clears the session and cookies. The static stopAutoLogin flag is
 * shared by all calls, and clearAccount and logout set it so a queued auto-login task gives up
 * before its network call. The paths that change login state notify observers of the login-state
 * content Uri.
 */
package com.dortefen.loginsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.request.RequestHeaderBuilder;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.utils.OfflineAlertUtils;
import com.dortefen.loginsdk.utils.CookieStore;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.authlogin.BackgroundExecutor;
import com.dortefen.loginsdk.utils.prefs.AccountCleaner;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.util.HashMap;

public class UserAccountService extends Service {

    private static final String LOG_TAG = "UserAccountService";

    private static final String ACTION_LOGOUT = "com.dortefen.loginsdk:LOGOUT";

    private static final String EXTRA_TYPE = "type";
    private static final int PUSH_TYPE_LOG = 0x4;

    private static final int CMD_AUTO_LOGIN = 0x1;
    private static final int CMD_CLEAR_ACCOUNT = 0x2;
    private static final int CMD_LOGOUT = 0x3;

    private static Uri LOGIN_STATE_URI = Uri.withAppendedPath(Uri
            .parse("content://com.dortefen.android.provider.loginparams/"),
            "boolean/ISLOGIN");
    /**
     * Only a new autoLogin call sets this back to false, so a cancelled task stays cancelled until
     * the next auto-login.
     */
    private static boolean stopAutoLogin;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves cmd at 0, which only logs.
        int cmd = 0;
        if (intent != null) {
            cmd = intent.getIntExtra("useraccount.cmd", cmd);
        }

        switch (cmd) {
            case CMD_AUTO_LOGIN:
                autoLogin(this);
                break;

            case CMD_CLEAR_ACCOUNT:
                clearAccount(this);
                break;

            case CMD_LOGOUT:
                logout(this);
                break;
            default:
                LoginLog.log(LOG_TAG, "ignore unsupport params.");
                break;
        }

        // With START_NOT_STICKY, the system does not restart the service after its process is
        // killed unless new start requests are pending.
        return START_NOT_STICKY;
    }

    private static void autoLogin(final Context context) {
        stopAutoLogin = false;
        // Only this task runs on the executor. The stop flag is read when the task starts and
        // again just before the refresh request, but not after it.
        BackgroundExecutor.getInstance().execute(() -> {
            if (stopAutoLogin) {
                return;
            }
            final String userId = LoginPrefs.getCachedUserId();
            final String tel = LoginPrefs.getPhone();
            String ppu = LoginPrefs.getPpu();

            // With no cached ppu, user id or phone there is nothing to restore, so the task ends
            // without clearing anything or notifying.
            if (TextUtils.isEmpty(ppu) && TextUtils.isEmpty(userId) && TextUtils.isEmpty(tel)) {
                return;
            }

            try {
                if (stopAutoLogin) {
                    return;
                }

                PassportCommonBean passportBean = LoginApi.refreshPpu(LoginPrefs.getLoginToken());
                // The error-code handler sees every refresh response before its code is checked.
                OfflineAlertUtils.handleErrorCode(context, passportBean.getCode(), passportBean.getMsg());
                int code = passportBean.getCode();
                if (code == 0) {
                    String uid = passportBean.getPpu();
                    // A success without a ppu is treated as an invalid session: the account is
                    // cleared and the remaining steps are skipped.
                    if (TextUtils.isEmpty(uid)) {
                        clearAccount(context);
                        return;
                    }
                    ppu = passportBean.getUserId();
                    UserCenter.getInstance(context).setPpu(passportBean.getPpu());

                    // The cookie "uid" receives the response's user id and "PPU" receives its ppu.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", ppu);
                    params.put("PPU", uid);

                    CookieStore.save(context, params);
                    UserInfoBean userInfoBean = LoginApi.requestUserInfo(RequestHeaderBuilder.build(context), LoginPrefs.getLoginToken());
                    if (userInfoBean != null && userInfoBean.getCode() == 0) {
                        // Cached profile data is filled in only when the stored user id or phone
                        // is empty.
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tel)) {
                            RequestHeaderBuilder.saveUserInfo(context, userInfoBean.getUserId(), userInfoBean.getMobile(),
                                    userInfoBean.getAreaCode(),
                                    userInfoBean.getNickName(), userInfoBean.getHeadUrl(), userInfoBean.getUserType());
                        }
                    } else if (userInfoBean != null) {
                        // Code 40 clears the session, shows the message and returns before the
                        // push service starts; code 999 only shows the message and then continues.
                        if (userInfoBean.getCode() == 40) {
                            UserCenter.getInstance(context).clearSession();
                            ToastUtils.showToast(context.getApplicationContext(), userInfoBean.getMsg());
                            return;
                        } else if (userInfoBean.getCode() == 999) {
                            ToastUtils.showToast(context.getApplicationContext(), userInfoBean.getMsg());
                        }
                    }

                    // 登录成功之后启动push服务
                    UserCenter.getInstance(context).startPushService();
                    return;
                } else {
                    ToastUtils.showToast(context.getApplicationContext(), passportBean.getMsg());
                }
            } catch (Exception e) {
                LoginLog.logVerbose("LOGIN_SDK", "自动登录发生异常" + e.getMessage());
            }

            // Reached only when the refresh code is nonzero or an exception was thrown, including
            // a null response; every code 0 path returns earlier.
            UserCenter.getInstance(context).clearSession();
            CookieStore.clear(context);
            notifyAccountChanged(context);
        });

    }

    /**
     * 清理账号信息
     *
     * @param context 上下文
     */
    private static void clearAccount(final Context context) {
        // Unlike logout, this keeps the user id, auth token and password and sends no logout
        // callback.
        stopAutoLogin = true;
        LoginPrefs.setLoginToken("");
        CookieStore.clear(context);
        notifyAccountChanged(context);
    }

    /**
     * 登录信息发生变化时通知其他进程
     */
    private static void notifyAccountChanged(final Context context) {
        context.getContentResolver().notifyChange(LOGIN_STATE_URI, null);
    }

    private static void logout(final Context context) {
        stopAutoLogin = true;

        // The user id is read for the push log before it is reset below, so the logout event
        // carries the outgoing user.
        LoginPrefs.setLoginToken("");
        CookieStore.clear(context);

        // 记录日志
        sendPushLogMsg(context, "logout", LoginPrefs.getUserId());
        // 重置用户
        LoginPrefs.setUserId("");
        // 清除auth token
        LoginPrefs.setAuthToken("");
        //清除 psd
        LoginPrefs.setPassword("");
        AccountCleaner.clean(context);

        // 通知登录状态发生改变
        notifyAccountChanged(context);
        // 分发注销结果
        LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_LOGOUT, true, "注销登录");
    }

    private static void sendPushLogMsg(final Context context, final String pushEvent, final String userId) {
        LoginLog.logVerbose("UserAccountService", "sendPushLogMsg... ");

        Intent i = new Intent();
        // An explicit intent by class name inside this app's own package. It sends PUSH_TYPE_LOG
        // as the type, and city_dir falls back to "1" when the stored value is empty.
        i.setClassName(context.getPackageName(), "com.dortefen.push.PushService");
        i.putExtra(EXTRA_TYPE, PUSH_TYPE_LOG);
        String cityDir = LoginPrefs.getCityDir();
        i.putExtra("city_dir", TextUtils.isEmpty(cityDir) ? "1" : cityDir);
        i.putExtra("event_name", pushEvent);
        i.putExtra("userid", userId);
        // Start failures are swallowed so that logout always goes on.
        try {
            context.startService(i);
        } catch (Exception e) {
        }
    }
}
