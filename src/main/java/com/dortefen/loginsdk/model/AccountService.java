/*
 * Runs each account request on a shared thread pool and hands its outcome to the main thread,
 * where a Result maps the passport code to one callback method. A counter per request kind,
 * guarded by the instance lock, goes up on every start and every cancel. A finished request whose
 * number is no longer the latest for its kind is dropped, which is how a restart or a cancel
 * throws away stale results. Login, third-party, bind, auth and user-info flows each map codes
 * their own way, and exceptions go to onException or onFailed depending on the flow.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.loginsdk.activity.account.userinfo.BasicInfoCallback;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.views.CaptchaDialogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UserCenter 的网络层：每种请求在后台线程调用通行证接口，按返回码在主线程回调。
 * 同类请求再次发起或被 cancel 后，之前请求的结果被丢弃。
 * <p>
 * 返回码：0 成功；3 需要高危验证(warnkey)；4 需要手机号回填验证；5 需要绑定手机；
 * 6 PPU 失效；10 需要重置密码；101 注册成功、资料未完善(注册和用户信息按成功回调)；2049-2304 需要打开 web 验证页(title、url)；其余为错误，提示 msg。
 */
class AccountService {

    static final int CODE_OK = 0;
    static final int CODE_SAFE_GUARD = 3;
    static final int CODE_TEL_VERIFY = 4;
    static final int CODE_PHONE_BIND = 5;
    static final int CODE_PPU_INVALID = 6;
    static final int CODE_RESET_PWD = 10;
    /**
     * Counts as success only in the register and basic-info flows. The login, reset and bind flows
     * send it to onWrong, and the auth flows send it to onFailed.
     */
    static final int CODE_FILL_PROFILE = 101;

    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones. It is static, so
     * every AccountService instance shares it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    /**
     * Results are posted here, so every callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest number for each request kind. It is read and written only inside synchronized
     * methods, from the calling thread and from the main thread.
     */
    private final Map<String, Integer> generations = new HashMap<>();

    AccountService(Context context) {
        this.context = context;
    }

    /**
     * Blocking work run on the executor; any exception it throws is logged and routed to
     * onException.
     */
    private interface Call<T> {
        T call() throws Exception;
    }

    /**
     * Gets either the value or the exception, never both, and always on the main thread.
     */
    private interface Result<T> {
        void onResult(T result);

        void onException(Exception e);
    }

    /**
     * 后台执行请求；只有该类请求最新一次的结果会回调
     */
    private synchronized <T> void run(final String kind, final Call<T> call, final Result<T> result) {
        // Taken before the task is queued, so a later run or cancel of the same kind makes this
        // request stale even if it has not started. For example, the first login gets 1 and a
        // second gets 2; when the first finishes, 1 differs from 2 and its result is dropped.
        final int generation = nextGeneration(kind);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                Exception error = null;
                try {
                    // Exceptions are caught here, so a failing request never ends the worker with
                    // an uncaught throw.
                    value = call.call();
                } catch (Exception e) {
                    error = e;
                    LoginLog.logMessageError("account request failed: " + kind, e);
                }
                final T finalValue = value;
                final Exception finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a cancel made on the
                        // main thread before this runnable runs always suppresses the callback.
                        if (!isCurrent(kind, generation)) {
                            return;
                        }
                        if (finalError != null) {
                            result.onException(finalError);
                        } else {
                            result.onResult(finalValue);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each kind starts at 1 and goes up by one on every run and every cancel; nothing resets it.
     */
    private synchronized int nextGeneration(String kind) {
        Integer g = generations.get(kind);
        int next = g == null ? 1 : g + 1;
        generations.put(kind, next);
        return next;
    }

    private synchronized boolean isCurrent(String kind, int generation) {
        Integer g = generations.get(kind);
        // False for a kind that was never run and for any number older than the latest.
        return g != null && g == generation;
    }

    private synchronized void cancel(String kind) {
        // A cancel only bumps the number. The background call keeps running, and its result is
        // discarded when it arrives.
        nextGeneration(kind);
    }

    private static boolean isWebVerify(int code) {
        // An inclusive range of 256 codes: 2049 and 2304 both open the web page, and 2305 does
        // not.
        return code >= 2049 && code <= 2304;
    }

    void wubaLogin(final String account, final String password, boolean remember, final String source,
                   final String isKByte, final WubaLoginCallback callback) {
        run("wubaLogin", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.passwordLogin(account, password, source, isKByte);
            }
        }, new Result<PassportCommonBean>() {
            @Override
            public void onResult(PassportCommonBean bean) {
                // Password login maps 0, 3, 4 and the web range. Every other code, including 5, 6,
                // 10 and 101, goes to onWrong.
                int code = bean.getCode();
                if (code == CODE_OK) {
                    // Hands the PPU from the bean and the account as the user typed it to the
                    // callback.
                    callback.onSuccess(bean, bean.getPpu(), account);
                } else if (code == CODE_SAFE_GUARD) {
                    // The "account" login type tells the callback which flow hit the check;
                    // onTelVerify below gets the same value.
                    callback.onSafeGuard(bean, "account");
                } else if (code == CODE_TEL_VERIFY) {
                    callback.onTelVerify(bean, "account");
                } else if (isWebVerify(code)) {
                    callback.onWebVerify(bean);
                } else {
                    callback.onWrong(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }
        });
    }

    void phoneLogin(final String phone, final String code, final String token, final PhoneLoginCallback callback) {
        run("phoneLogin", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.phoneLogin(phone, code, token);
            }
        }, new Result<PassportCommonBean>() {
            @Override
            public void onResult(PassportCommonBean bean) {
                // Phone login maps 0, 10 and the web range. Codes 3 and 4, which password login
                // handles separately, go to onWrong here.
                if (bean.getCode() == CODE_OK) {
                    callback.onSuccess(bean);
                } else if (bean.getCode() == CODE_RESET_PWD) {
                    callback.onResetPwd(bean);
                } else if (isWebVerify(bean.getCode())) {
                    callback.onWebVerify(bean);
                } else {
                    callback.onWrong(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }
        });
    }

    void register(String source, String phone, String code, String password, String extraValue,
                  RegisterCallback callback) {
        // Registers without a username by passing an empty uid.
        registerWithUid(source, phone, code, password, extraValue, "", callback);
    }

    /**
     * extraValue 为发送动态码时得到的凭证，uid 为注册时填写的用户名
     */
    void registerWithUid(String source, final String phone, final String code, final String password,
                         final String extraValue, final String uid, final RegisterCallback callback) {
        run("register", new Call<RegisterBean>() {
            @Override
            public RegisterBean call() throws Exception {
                return LoginApi.register(phone, code, password, extraValue, uid);
            }
        }, new Result<RegisterBean>() {
            @Override
            public void onResult(RegisterBean bean) {
                // 101 counts as success. The bean still carries its code, so the callback can tell
                // it apart from 0.
                if (bean.getCode() == CODE_OK || bean.getCode() == CODE_FILL_PROFILE) {
                    callback.onSuccess(bean);
                } else if (isWebVerify(bean.getCode())) {
                    // The RegisterBean is passed where a PassportCommonBean is declared, which
                    // compiles only because RegisterBean is a subtype of it.
                    callback.onWebVerify(bean);
                } else {
                    callback.onWrong(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }
        });
    }

    void resetPwd(final String phone, final String newPassword, final String mobileCode, final String token,
                  final ResetPwdCallback callback) {
        run("resetPwd", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.resetPassword(phone, newPassword, mobileCode, token);
            }
        }, new Result<PassportCommonBean>() {
            @Override
            public void onResult(PassportCommonBean bean) {
                if (bean.getCode() == CODE_OK) {
                    callback.onSuccess(bean);
                } else if (isWebVerify(bean.getCode())) {
                    callback.onWebVerify(bean);
                } else {
                    callback.onWrong(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }
        });
    }

    void resurePwd(final String ppu, final String newPassword, final String vcode, final String mobileCode,
                   ThirdLoginCallback callback, CaptchaDialogHelper dialogHelper) {
        // Shares the third-party code mapping, so a password confirmation can end in any of the
        // third-party outcomes.
        runThird("resurePwd", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.resurePassword(ppu, newPassword, vcode, mobileCode);
            }
        }, callback);
    }

    void thirdLogin(final String type, final String accessToken, final String openId, final String unionId,
                    final String expires, ThirdLoginCallback callback) {
        runThird("thirdLogin", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.thirdLogin(type, accessToken, openId, unionId, expires);
            }
        }, callback);
    }

    void wxLogin(final String code, final String refresh, ThirdLoginCallback callback) {
        runThird("wxLogin", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.wxLogin(code, refresh);
            }
        }, callback);
    }

    /**
     * 第三方登录的返回码分派
     */
    private void runThird(String kind, Call<PassportCommonBean> call, final ThirdLoginCallback callback) {
        // The third-party mapping covers 0, 3, 4, 5, 10 and the web range; 6, 101 and any other
        // code go to onWrong.
        run(kind, call, new Result<PassportCommonBean>() {
            @Override
            public void onResult(PassportCommonBean bean) {
                int code = bean.getCode();
                if (code == CODE_OK) {
                    callback.onSuccess(bean);
                } else if (code == CODE_SAFE_GUARD) {
                    callback.onSafeGuard(bean);
                } else if (code == CODE_TEL_VERIFY) {
                    callback.onTelVerify(bean);
                } else if (code == CODE_PHONE_BIND) {
                    callback.onPhoneBind(bean);
                } else if (code == CODE_RESET_PWD) {
                    callback.onResetPwd(bean);
                } else if (isWebVerify(code)) {
                    callback.onWebVerify(bean);
                } else {
                    callback.onWrong(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }
        });
    }

    void wxBind(final String code, BindCallback callback) {
        runBind("wxBind", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                // WeChat binding sends the authorization code in the access_token field and leaves
                // the other fields empty.
                return LoginApi.bind("weixin", code, "", "", "", "");
            }
        }, callback);
    }

    void qqBind(final String accessToken, final String openId, final String account, String isKbyte,
                final String bindInfo, final String unionId, BindCallback callback) {
        runBind("qqBind", new Call<PassportCommonBean>() {
            @Override
            public PassportCommonBean call() throws Exception {
                return LoginApi.bind("qq", accessToken, openId, account, bindInfo, unionId);
            }
        }, callback);
    }

    /**
     * 绑定的返回码：0 成功，7 已绑定其他帐号(确认是否换绑)
     */
    private void runBind(String kind, Call<PassportCommonBean> call, final BindCallback callback) {
        run(kind, call, new Result<PassportCommonBean>() {
            @Override
            public void onResult(PassportCommonBean bean) {
                // Bind maps 0, 7 and the web range. Every other code, including 3, 4 and 5, goes
                // to onWrong.
                if (bean.getCode() == CODE_OK) {
                    callback.onSuccess(bean);
                } else if (bean.getCode() == 7) {
                    // The bean for code 7 goes to the caller, which decides whether to confirm the
                    // change of binding.
                    callback.onChangeBind(bean);
                } else if (isWebVerify(bean.getCode())) {
                    callback.onWebVerify(bean);
                } else {
                    callback.onWrong(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }
        });
    }

    void authLogin(final String type, final String platform, final AuthCallback callback) {
        run("authLogin", new Call<AuthBean>() {
            @Override
            public AuthBean call() throws Exception {
                return LoginApi.authLogin(type, platform);
            }
        }, new Result<AuthBean>() {
            @Override
            public void onResult(AuthBean bean) {
                // Any code other than 0 counts as failure here, including 101 and the web range.
                if (bean.getCode() == CODE_OK) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailed(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions reach onFailed with a null bean, so onFailed has to handle null as
                // well as server failures.
                callback.onFailed(null);
            }
        });
    }

    void getAuthBindAccount(final String type, final String platform, final BindAccountCallback callback) {
        run("authBindAccount", new Call<BindAccountBean>() {
            @Override
            public BindAccountBean call() throws Exception {
                return LoginApi.getAuthBindAccount(type, platform);
            }
        }, new Result<BindAccountBean>() {
            @Override
            public void onResult(BindAccountBean bean) {
                if (bean.getCode() == CODE_OK) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailed(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                // As with authLogin, an exception arrives as onFailed(null).
                callback.onFailed(null);
            }
        });
    }

    /**
     * 登录后的用户基础信息：6 为 PPU 失效
     */
    void requestBasicInfo(final BasicInfoCallback callback, final String deviceKey, final String ppu) {
        run("basicInfo", new Call<UserInfoBean>() {
            @Override
            public UserInfoBean call() throws Exception {
                return LoginApi.getBasicInfo(deviceKey, ppu);
            }
        }, new Result<UserInfoBean>() {
            @Override
            public void onResult(UserInfoBean bean) {
                // 101 counts as success here too. Code 6 means the PPU has expired and is reported
                // through its own method.
                if (bean.getCode() == CODE_OK || bean.getCode() == CODE_FILL_PROFILE) {
                    callback.onSuccess(bean);
                } else if (bean.getCode() == CODE_PPU_INVALID) {
                    callback.onPpuFailed(bean);
                } else {
                    callback.onFailed(bean);
                }
            }

            @Override
            public void onException(Exception e) {
                // Builds a fresh UserInfoBean that carries only the exception message, so
                // onException gets a bean and never the exception itself.
                UserInfoBean bean = new UserInfoBean();
                bean.setMsg(e.getMessage());
                callback.onException(bean);
            }
        });
    }

    void resetBasicInfoTask() {
        // Drops the result of any pending basic-info request. This and each cancel method below
        // only invalidate the pending result of that kind; the network call still completes.
        cancel("basicInfo");
    }

    void cancelWubaLogin() {
        cancel("wubaLogin");
    }

    void cancelPhoneLogin() {
        cancel("phoneLogin");
    }

    void cancelRegister() {
        cancel("register");
    }

    void cancelResetPwd() {
        cancel("resetPwd");
    }

    void cancelThirdLogin() {
        cancel("thirdLogin");
    }

    void cancelWxLogin() {
        cancel("wxLogin");
    }

    void cancelResurePwd() {
        cancel("resurePwd");
    }

    void cancelAuthLogin() {
        cancel("authLogin");
    }

    void cancelQqBind() {
        cancel("qqBind");
    }

    void cancelWxBind() {
        cancel("wxBind");
    }

    /**
     * Password login outcomes, called on the main thread. This class always passes "account" as
     * the loginType.
     */
    interface WubaLoginCallback {
        void onSuccess(PassportCommonBean bean, String ppu, String accountName);

        void onWrong(PassportCommonBean bean);

        void onException(Exception exception);

        void onSafeGuard(PassportCommonBean bean, String loginType);

        void onTelVerify(PassportCommonBean bean, String loginType);

        void onWebVerify(PassportCommonBean bean);
    }

    /**
     * Bind outcomes; onChangeBind gets the bean for code 7.
     */
    interface BindCallback {
        void onSuccess(PassportCommonBean bean);

        void onWrong(PassportCommonBean bean);

        void onException(Exception exception);

        void onChangeBind(PassportCommonBean bean);

        void onWebVerify(PassportCommonBean bean);
    }

    /**
     * Outcomes shared by third-party login, WeChat login and password confirmation, all called on
     * the main thread.
     */
    interface ThirdLoginCallback {
        void onSuccess(PassportCommonBean bean);

        void onWrong(PassportCommonBean bean);

        void onException(Exception exception);

        void onSafeGuard(PassportCommonBean bean);

        void onTelVerify(PassportCommonBean bean);

        void onPhoneBind(PassportCommonBean bean);

        void onResetPwd(PassportCommonBean bean);

        void onDialog(PassportCommonBean bean, CaptchaDialogHelper dialogHelper);

        void onWebVerify(PassportCommonBean bean);

        void onThirdSafeGuard(PassportCommonBean bean);
    }

    interface PhoneLoginCallback {
        void onSuccess(PassportCommonBean bean);

        void onResetPwd(PassportCommonBean bean);

        void onWrong(PassportCommonBean bean);

        void onException(Exception exception);

        void onWebVerify(PassportCommonBean bean);
    }

    interface RegisterCallback {
        void onSuccess(RegisterBean bean);

        void onWrong(RegisterBean bean);

        void onException(Exception exception);

        void onWebVerify(PassportCommonBean bean);
    }

    interface ResetPwdCallback {
        void onSuccess(PassportCommonBean bean);

        void onException(Exception exception);

        void onWrong(PassportCommonBean bean);

        void onWebVerify(PassportCommonBean bean);
    }

    /**
     * onFailed gets a null bean when the request threw an exception.
     */
    interface AuthCallback {
        void onSuccess(AuthBean bean);

        void onFailed(AuthBean bean);
    }

    /**
     * onFailed gets a null bean when the request threw an exception.
     */
    interface BindAccountCallback {
        void onSuccess(BindAccountBean bean);

        void onFailed(BindAccountBean bean);
    }
}
