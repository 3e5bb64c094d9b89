/*
 * Keeps the login session state for an Android login SDK in one process-wide instance and drives
 * each account request through AccountService. Every public request method runs only on the main
 * thread, drops a repeat while the same kind is flagged onRequest, calls cancelCurrentTask,
 * records loginType and requestStatus, then passes one of the callback fields. A successful login
 * response stores userId and ppu in fields and chains requestBasicInfo with basicInfoCallback,
 * whose success path persists everything through saveUserInfo into LoginPrefs and the session
 * before notifying the LoginCallback set. Verification responses instead open JumpFunctionActivity
 * or a web page, and logout or clearing goes through UserAccountService intents.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.dortefen.loginsdk.activity.account.UserDangerWebviewActivity;
import com.dortefen.loginsdk.activity.account.userinfo.BasicInfoCallback;
import com.dortefen.loginsdk.internal.KvCache;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.request.RequestHeaderBuilder;
import com.dortefen.loginsdk.login.im.ImActions;
import com.dortefen.loginsdk.service.UserAccountService;
import com.dortefen.loginsdk.utils.SessionUtils;
import com.dortefen.loginsdk.utils.crypto.Codec;
import com.dortefen.loginsdk.utils.crypto.Encryptor;
import com.dortefen.loginsdk.utils.prefs.AccountCleaner;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.prefs.LoginProvider;
import com.dortefen.loginsdk.views.CaptchaDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class UserCenter {

    /**
     * Used as the Intent extra key that tells JumpFunctionActivity which page to show, and as a
     * log tag.
     */
    public static final String userTag = "58_User";
    public static final String jumpTag = "jump_tag";

    /**
     * Sent under TYPE_KEY in every push-service intent built here.
     */
    private static final int PUSH_TYPE = 4;

    private static final String TYPE_KEY = "type";

    private ArrayList<String> nameList;

    /**
     * These flags mirror LoginPrefs entries: loadCache fills them, saveUserInfo writes them and
     * clearSession resets them, but the public is* getters read LoginPrefs, not these fields.
     */
    private boolean dataMissing;
    private boolean loggedIn;
    private boolean passwordSet;
    private boolean phoneVerified;
    private boolean mobileLogin;

    private String cachedName = "";
    private String cachedNick = "";
    private String cachedEmail = "";
    /**
     * Encrypted form of the last stored password; saveToRecord copies it into
     * loginRecord.password.
     */
    private String cachedEncPwd = "";
    private String cachedValue = "";
    private String cachedMobile = "";
    /**
     * In-memory session identity. Response callbacks assign userId and ppu here before chaining
     * requestBasicInfo, because basicInfoCallback.onSuccess reads these fields, not the response,
     * when it persists the session.
     */
    private String userId = "";
    private String ppu = "";
    /**
     * Computed once in the constructor and passed as the second argument of requestBasicInfo by
     * every login chain.
     */
    private String deviceKey = "";
    /**
     * Together with requestStatus, decides whether a new request is a repeat to drop and which
     * pending request cancelCurrentTask must cancel.
     */
    private LoginType loginType = LoginType.Ready;

    private RequestStatus requestStatus = RequestStatus.Ready;

    /**
     * One record object reused and overwritten by each saveToRecord call.
     */
    private LoginRecord loginRecord;

    private UserInfoBean userInfo;

    /**
     * Inputs of the latest request, compared by the duplicate guards in wubaLogin, phoneLogin,
     * register and resetPwd; password is plain text here and encrypted only when saved.
     */
    private String accountName = "";
    private String phoneNumber = "";
    private String password = "";

    /**
     * Dynamic code from the latest phoneLogin, forwarded to the ResetPWD page by
     * phoneLoginCallback.onResetPwd; wubaLogin and resetPwd blank it.
     */
    private String mobileCode = "";
    /**
     * Set only by phoneLogin and written to LoginPrefs on every saveUserInfo call.
     */
    private String phone = "";
    private String extraValue = "";
    private String extraInfo = "";
    /**
     * Single-slot listeners; while one is null, the matching event only updates the status.
     */
    private DialogListener dialogListener;
    private ResetPwdListener resetPwdListener;
    private ChangeBindListener changeBindListener;

    /**
     * Per-ppu scratch store: phoneLoginCallback puts "isreg" under the new ppu and
     * basicInfoCallback reads it back for the same ppu.
     */
    private KvCache kvCache = new KvCache();

    /**
     * Provider tag set by qqSinaLogin and wxLogin, passed to verify pages as THIRDLOGINTYPE and
     * persisted by saveUserInfo when not empty; it keeps its value across later requests.
     */
    private String thirdLoginType;

    /**
     * Set from the response by phone login, register and reset-password success; saveUserInfo
     * persists it only when not empty.
     */
    private String deviceId = "";

    /**
     * Copies the persisted values into the fields; the constructor calls it once before anything
     * else reads them.
     */
    public void loadCache() {
        cachedName = LoginPrefs.getName();
        cachedNick = LoginPrefs.getNickName();
        cachedEmail = LoginPrefs.getEmail();
        cachedEncPwd = LoginPrefs.getEncryptedPassword();
        cachedMobile = LoginPrefs.getMobile();

        passwordSet = LoginPrefs.isPasswordSet();
        phoneVerified = LoginPrefs.isPhoneVerified();
        mobileLogin = LoginPrefs.isMobileLogin();
        dataMissing = LoginPrefs.isDataMissing();
        loggedIn = LoginPrefs.isLoggedIn();

        userId = LoginPrefs.getUserId();
        ppu = LoginPrefs.getPpu();
    }

    /**
     * Reads LoginPrefs on every call rather than the cached field, so writes made elsewhere
     * through LoginPrefs are seen at once.
     */
    public String getCachedName() {
        return LoginPrefs.getName();
    }

    /**
     * Writes LoginPrefs first, then the field, so the two stay equal.
     */
    public void setCachedName(String value) {
        LoginPrefs.setName(value);
        cachedName = value;
    }

    public String getCachedNick() {
        return LoginPrefs.getNickName();
    }

    public void setCachedNick(String value) {
        LoginPrefs.setNickName(value);
        cachedNick = value;
    }

    public String getCachedEmail() {
        return LoginPrefs.getEmail();
    }

    public void setCachedEmail(String value) {
        LoginPrefs.setEmail(value);
        cachedEmail = value;
    }

    /**
     * Falls back to LoginPrefs only while the field is empty; if the stored value is also empty,
     * "" is returned and the lookup is repeated on the next call.
     */
    public String getUserId() {

        if (TextUtils.isEmpty(userId)) {
            userId = LoginPrefs.getUserId();
        }
        return userId;
    }

    public String getCachedMobile() {
        return LoginPrefs.getMobile();
    }

    public boolean isPasswordSet() {
        return LoginPrefs.isPasswordSet();
    }

    public boolean isPhoneVerified() {
        return LoginPrefs.isPhoneVerified();
    }

    public boolean isMobileLogin() {
        return LoginPrefs.isMobileLogin();
    }

    public boolean isDataMissing() {
        return LoginPrefs.isDataMissing();
    }

    public boolean isLoggedIn() {
        return LoginPrefs.isLoggedIn();
    }

    /**
     * Same lazy fallback as getUserId, with a log line each time the field was empty.
     */
    public String getPpu() {

        if (TextUtils.isEmpty(ppu)) {
            ppu = LoginPrefs.getPpu();
            LoginLog.logMessage("empty ppu, try get from sp");
        }
        return ppu;
    }

    /**
     * Writes the field and LoginPrefs together, unlike the callbacks, which set only the field
     * until saveUserInfo runs.
     */
    public void setPpu(String ppu) {
        this.ppu = ppu;
        LoginPrefs.setPpu(this.ppu);
    }

    public void setUserId(String userId) {

        this.userId = userId;
        LoginPrefs.setUserId(this.userId);
    }

    /**
     * Empty input is ignored. The password is encrypted with Encryptor using a key built by
     * Codec.fromChars from the embedded constant; if encrypt throws, the exception is dropped and
     * null is written to both password entries in LoginPrefs.
     */
    public void setPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            this.password = password;
            String ret = null;
            try {

                Encryptor crypt = new Encryptor();
                String key = new String(Codec.fromChars("Mm1oc2ktMXNzM0A9c21AI3NqPTQ4KnNqdzAyamg=".toCharArray()));
                ret = crypt.encrypt(key, password);

            } catch (Exception e) {
            }
            cachedEncPwd = ret;
            LoginPrefs.setEncryptedPassword(cachedEncPwd);
            LoginPrefs.setSavedPassword(cachedEncPwd);
        }
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void saveLastAccount(String account) {
        LoginPrefs.setLastAccount(account);
    }

    /**
     * Always the application context, because getInstance passes getApplicationContext; that is
     * why the activity launches below need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * A HashSet, so adding the same callback twice registers it once; addCallback and
     * removeCallback change it under the class monitor.
     */
    private final Set<LoginCallback> listeners;
    private AccountService accountService;

    /**
     * loadCache runs before any getter can be called; deviceKey and the AccountService are built
     * once here and kept for the process lifetime.
     */
    private UserCenter(Context context) {
        this.context = context;

        loginRecord = new LoginRecord();
        loadCache();

        listeners = new HashSet<LoginCallback>();

        deviceKey = RequestHeaderBuilder.getDeviceKey(context);

        accountService = new AccountService(context);

    }

    private static UserCenter instance;

    /**
     * Synchronized lazy singleton: only the first caller's context is used, converted to the
     * application context, and later contexts are ignored.
     */
    public static synchronized UserCenter getInstance(Context context) {
        if (instance == null) {
            instance = new UserCenter(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Iterates over a copy so a callback that calls removeCallback or addCallback inside
     * doRequestSuccess does not modify the set being iterated.
     */
    private void notifySuccess(PassportCommonBean bean) {
        Set<LoginCallback> temp = new HashSet<LoginCallback>();

        for (LoginCallback callback : listeners) {
            temp.add(callback);
        }

        for (LoginCallback callback : temp) {
            callback.doRequestSuccess(bean);
        }

        temp.clear();
    }

    /**
     * Same copy-then-iterate pattern as notifySuccess, calling doRequestWrong.
     */
    private void notifyWrong(PassportCommonBean bean) {
        Set<LoginCallback> temp = new HashSet<LoginCallback>();

        for (LoginCallback callback : listeners) {
            temp.add(callback);
        }

        for (LoginCallback callback : temp) {
            callback.doRequestWrong(bean);
        }

        temp.clear();
    }

    /**
     * Callbacks receive the exception even when it is null; only a non-null one is also logged.
     */
    private void notifyException(Exception exception) {
        Set<LoginCallback> temp = new HashSet<LoginCallback>();

        for (LoginCallback callback : listeners) {
            temp.add(callback);
        }

        for (LoginCallback callback : temp) {
            callback.doRequestWithException(exception);
        }

        temp.clear();

        if (exception != null) {
            LoginLog.logMessageError("登录SDK异常日志描述", exception);
        }
    }

    public synchronized void addCallback(LoginCallback callback) {

        if (listeners != null) {

            listeners.add(callback);
        }
    }

    public synchronized void removeCallback(LoginCallback callback) {

        if (listeners != null) {
            listeners.remove(callback);
        }
    }

    /**
     * 中断请求
     */
    public synchronized void cancelRequest() {
        accountService.cancelPhoneLogin();
    }

    /**
     * Each constant carries a mutable description, but updateStatus writes only
     * RequestStatus.exception's description, so that constant holds the latest status message for
     * the whole process.
     */
    public enum RequestStatus {
        Ready, // 请求就绪
        startRequest, // 发送请求之前
        onRequest, // 请求中
        endRequest, // 请求结束，请求错误
        loginSuccess, // 登录成功，获取用户信息成功
        loginFailWithRequestWrong, // 登录失败，请求返回错误码
        bindSuccess, // 第三方绑定成功
        bindFailed, // 第三方绑定失败
        bindWithException, // 第三方绑定时，返回异常
        loginFailWithRequestException, // 登录失败，请求发生异常
        loginFailWithTelWrong,
        loginToResurePwd, // 弹出重新输入密码框
        loginFailWithSafeWrong,
        loginFailWithTelException,
        loginFailWithSafeException,
        changeBind, // 第三方绑定，确定是否换绑
        gotoTelVerify, // 跳转到手机号回填验证
        gotoSafeGuard, // 跳转到高危验证
        gotoResetPwd, // 跳转到重置密码
        gotoPhoneBind, // 跳转到手机号码绑定
        failFetchMobileCode,
        gotoWebVerify, // 跳转到web验证页面
        FetchMobileCodeException,
        exception;

        private String description;

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Kind of the last started request; cancelCurrentTask switches on it, and saveToRecord sets
     * Default when a record must be dropped.
     */
    public enum LoginType {
        Ready, VerifyNum, WubaLogin, PhoneLogin, AuthLogin, QQSINALogin, WXLogin, Register, ForgetPwd, ResetPwd, RessurePwd, QQBind, WXBind, GetAuthBindAccount, GetBasicInfo, Default
    }

    /**
     * Listener contract for all requests; doRequestSuccess also receives subclasses such as the
     * UserInfoBean produced by the basic info step.
     */
    public interface LoginCallback {
        void doRequestSuccess(PassportCommonBean bean);

        void doRequestWithException(Exception exception);

        void doRequestWrong(PassportCommonBean bean);
    }

    /**
     * Handles password login responses from wubaLogin; success continues into the basic info
     * request.
     */
    AccountService.WubaLoginCallback wubaLoginCallback = new AccountService.WubaLoginCallback() {

        @Override
        public void onSuccess(PassportCommonBean bean, String ppu, String accountName) {
            try {
                // An empty PPU counts as failure; a null bean throws inside the try and is
                // reported through notifyException.
                if (TextUtils.isEmpty(bean.getPpu())) {
                    updateStatus(RequestStatus.endRequest, "58账号登录没有返回PPU，认为登录失败");
                    notifyWrong(bean);
                    return;
                }
                // Status becomes onRequest only here, while the basic info request is pending, so
                // wubaLogin's duplicate guard matches during this window.
                updateStatus(RequestStatus.onRequest, "58账号登录请求成功");

                // Fields only; nothing is persisted until basicInfoCallback calls saveUserInfo.
                UserCenter.this.userId = bean.getUserId();
                UserCenter.this.ppu = bean.getPpu();

                readReqFlag(context);
                accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());
            } catch (Exception e) {
                notifyException(e);
            }
        }

        @Override
        public void onWrong(PassportCommonBean bean) {
            // A null bean is not forwarded, but the status is still set to
            // loginFailWithRequestWrong.
            if (bean != null) {
                notifyWrong(bean);
            }
            updateStatus(RequestStatus.loginFailWithRequestWrong, "58账号登录请求发送成功并返回错误码");
        }

        @Override
        public void onException(Exception exception) {
            notifyException(exception);
            updateStatus(RequestStatus.loginFailWithRequestException, "58账号发起登陆请求发生异常");
        }

        @Override
        public void onSafeGuard(PassportCommonBean bean, String loginType) {
            LoginLog.log("Userlogin", "mobile" + bean.getMobile() + "warnkey" + bean.getWarnkey());
            // Opens the PassportSafeGuard page only when a warn key exists. The loginType argument
            // goes into openVerifyPage's last parameter, so it travels as USERNAME while
            // THIRDLOGINTYPE is empty.
            if (bean != null && !TextUtils.isEmpty(bean.getWarnkey())) {
                openVerifyPage(bean.getMobile(), bean.getToken(), "",
                        "PassportSafeGuard", bean.getWarnkey(), "",
                        "", loginType);
                updateStatus(RequestStatus.gotoSafeGuard, "58账号登录跳转到高危验证");
            } else {
                updateStatus(RequestStatus.endRequest, "58账号高危验证失败");
            }
        }

        @Override
        public void onTelVerify(PassportCommonBean bean, String loginType) {
            // The status moves to gotoTelVerify even when no page was opened because the warn key
            // was missing.
            if (bean != null && !TextUtils.isEmpty(bean.getWarnkey())) {
                openVerifyPage(bean.getMobile(), bean.getToken(), bean.getUserId(),
                        "TelVerify", bean.getWarnkey(), "",
                        "", loginType);
            }
            updateStatus(RequestStatus.gotoTelVerify, "58账号跳转到手机号回填验证");
        }

        @Override
        public void onWebVerify(PassportCommonBean bean) {
            // Opens the web verification page with the title and URL from the response.
            if (bean != null) {
                openWebVerify(bean.getTitle(), bean.getUrl());
            }
            updateStatus(RequestStatus.gotoWebVerify, "58账号跳转到web页面");
        }
    };
    /**
     * Shared by qqBind and wxBind; a successful bind only notifies listeners and stores no
     * session.
     */
    AccountService.BindCallback bindCallback = new AccountService.BindCallback() {

        @Override
        public void onSuccess(PassportCommonBean bean) {
            notifySuccess(bean);
            updateStatus(RequestStatus.bindSuccess, "第三方绑定成功");
        }

        @Override
        public void onWrong(PassportCommonBean bean) {
            notifyWrong(bean);
            updateStatus(RequestStatus.bindFailed, "第三方绑定失败");
        }

        @Override
        public void onException(Exception exception) {
            notifyException(exception);
            updateStatus(RequestStatus.bindWithException, "第三方绑定异常");
        }

        @Override
        public void onChangeBind(PassportCommonBean bean) {
            // The decision to switch the binding is left to changeBindListener; without one, only
            // the status changes.
            if (bean != null && changeBindListener != null) {
                changeBindListener.onChangeBind(bean);
            }
            updateStatus(RequestStatus.changeBind, "弹出确定是否换绑的dialog");
        }

        @Override
        public void onWebVerify(PassportCommonBean bean) {

            if (bean != null) {
                openWebVerify(bean.getTitle(), bean.getUrl());
            }
            updateStatus(RequestStatus.gotoWebVerify, "58账号跳转到web页面");

        }
    };

    /**
     * Shared by qqSinaLogin, wxLogin and resurePwd, so a successful password re-entry finishes
     * like a third-party login.
     */
    AccountService.ThirdLoginCallback thirdLoginCallback = new AccountService.ThirdLoginCallback() {

        @Override
        public void onSuccess(PassportCommonBean bean) {
            try {
                if (TextUtils.isEmpty(bean.getPpu())) {
                    updateStatus(RequestStatus.endRequest, "第三方登录请求没有返回PPU，认为登录失败");
                    notifyWrong(bean);
                    return;
                }
                updateStatus(RequestStatus.onRequest, "第三方登录请求成功");

                UserCenter.this.userId = bean.getUserId();
                UserCenter.this.ppu = bean.getPpu();

                readReqFlag(context);
                accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());
            } catch (Exception e) {
                notifyException(e);
                updateStatus(RequestStatus.loginFailWithRequestException, "在保存用户信息时，发生异常");
            }
        }

        @Override
        public void onWrong(PassportCommonBean bean) {
            // A null bean is ignored entirely, leaving the status unchanged.
            if (bean != null) {
                notifyWrong(bean);
                updateStatus(RequestStatus.loginFailWithRequestWrong, "第三方登录返回错误验证码");
            }
        }

        @Override
        public void onException(Exception exception) {
            if (exception != null) {
                notifyException(exception);
                updateStatus(RequestStatus.loginFailWithRequestException, "第三方登录，请求回调发生异常");
            }
        }

        @Override
        public void onSafeGuard(PassportCommonBean bean) {

            // Unlike the password flow, the provider tag is passed in the THIRDLOGINTYPE slot and
            // the user id is included.
            if (bean != null && !TextUtils.isEmpty(bean.getWarnkey())) {
                openVerifyPage(bean.getMobile(), bean.getToken(), bean.getUserId(),
                        "PassportSafeGuard", bean.getWarnkey(), "",
                        thirdLoginType, "");
            }
            updateStatus(RequestStatus.gotoSafeGuard, "第三方登录跳转到高危验证");
        }

        @Override
        public void onTelVerify(PassportCommonBean bean) {

            if (bean != null && !TextUtils.isEmpty(bean.getWarnkey())) {
                openVerifyPage(bean.getMobile(), bean.getToken(), bean.getUserId(),
                        "TelVerify", bean.getWarnkey(), "",
                        thirdLoginType, "");
            }
            updateStatus(RequestStatus.gotoTelVerify, "跳转到手机号回填验证");
        }

        @Override
        public void onPhoneBind(PassportCommonBean bean) {
            // The session and cache are saved before the PhoneBind page opens, so that page can
            // use the uid and PPU; saveUserInfo is not run on this path.
            if (bean != null) {
                UserCenter.this.userId = bean.getUserId();
                UserCenter.this.ppu = bean.getPpu();
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("uid", UserCenter.this.userId);
                param.put("PPU", UserCenter.this.ppu);
                SessionUtils.saveSession(context, param);
                LoginPrefs.keepCache();
                openVerifyPage("", bean.getToken(), bean.getUserId(),
                        "PhoneBind", bean.getWarnkey(), "",
                        thirdLoginType, "");
            }
            updateStatus(RequestStatus.gotoPhoneBind, "跳转到手机号绑定");

        }

        @Override
        public void onResetPwd(PassportCommonBean bean) {

            // resetPwdListener shows the re-enter-password prompt, whose answer comes back through
            // resurePwd.
            if (bean != null && resetPwdListener != null) {
                resetPwdListener.onResetPwd(bean);

            }
            updateStatus(RequestStatus.loginToResurePwd, "弹出重新输入密码框");
        }

        @Override
        public void onDialog(PassportCommonBean bean, CaptchaDialogHelper dialogHelper) {
            // Passes only the message text and the captcha helper, and leaves the status
            // unchanged.
            if (bean != null && dialogListener != null) {
                dialogListener.onDialog(bean.getMsg(), dialogHelper);
            }
        }

        @Override
        public void onWebVerify(PassportCommonBean bean) {

            if (bean != null) {
                openWebVerify(bean.getTitle(), bean.getUrl());
            }
            updateStatus(RequestStatus.gotoWebVerify, "58账号跳转到web页面");
        }

        @Override
        public void onThirdSafeGuard(PassportCommonBean bean) {
            // Opens the ThirdBindRegisterFragment page carrying only the token.
            if (bean != null) {
                openJumpPage("ThirdBindRegisterFragment", bean.getToken());
            }
            updateStatus(RequestStatus.gotoSafeGuard, "第三方登录跳转到高危验证");
        }
    };

    /**
     * Handles dynamic-code login responses from phoneLogin.
     */
    AccountService.PhoneLoginCallback phoneLoginCallback = new AccountService.PhoneLoginCallback() {

        @Override
        public void onSuccess(PassportCommonBean bean) {
            try {
                if (TextUtils.isEmpty(bean.getPpu())) {
                    updateStatus(RequestStatus.endRequest, "手机动态码登陆没有返回PPU，认为登录失败");
                    notifyWrong(bean);
                    return;
                }
                updateStatus(RequestStatus.onRequest, "手机动态码登陆登陆成功");

                UserCenter.this.userId = bean.getUserId();
                UserCenter.this.ppu = bean.getPpu();
                // Kept for saveUserInfo, which persists it only when not empty.
                UserCenter.this.deviceId = bean.getDeviceId();
                LoginPrefs.keepCache();
                // Stored under the new PPU so basicInfoCallback can attach it; for example, a
                // response with PPU P and isreg 1 makes the later user info carry isreg 1.
                kvCache.put(bean.getPpu(), "isreg", Integer.valueOf(bean.getIsreg()));
                accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());

            } catch (Exception e) {
                notifyException(e);
                updateStatus(RequestStatus.loginFailWithRequestException, "在保存用户信息时，发生异常");
            }
        }

        @Override
        public void onResetPwd(PassportCommonBean bean) {
            // Forwards the dynamic code typed into phoneLogin so the ResetPWD page can reuse it.
            if (bean != null && !TextUtils.isEmpty(bean.getWarnkey())) {
                openVerifyPage(bean.getMobile(), bean.getToken(), bean.getUserId(),
                        "ResetPWD", bean.getWarnkey(), mobileCode, "",
                        "");

            }
            updateStatus(RequestStatus.gotoResetPwd, "跳转到重置密码");
        }

        @Override
        public void onWrong(PassportCommonBean bean) {
            if (bean != null) {
                notifyWrong(bean);
                updateStatus(RequestStatus.loginFailWithRequestWrong, "手机动态码登录返回错误验证码");
            }
        }

        @Override
        public void onException(Exception exception) {
            if (exception != null) {
                notifyException(exception);
                updateStatus(RequestStatus.loginFailWithRequestException, "手机动态码登录，请求回调发生异常");
            }
        }

        @Override
        public void onWebVerify(PassportCommonBean bean) {
            if (bean != null) {
                openWebVerify(bean.getTitle(), bean.getUrl());
            }
            updateStatus(RequestStatus.gotoWebVerify, "58账号跳转到web页面");
        }
    };

    /**
     * Handles register responses; a successful registration logs the user in through the same
     * basic info chain.
     */
    AccountService.RegisterCallback registerCallback = new AccountService.RegisterCallback() {

        @Override
        public void onSuccess(RegisterBean bean) {
            try {
                if (TextUtils.isEmpty(bean.getRegisterPpu())) {
                    updateStatus(RequestStatus.endRequest, "注册时没有返回PPU，认为登录失败");
                    // RegisterBean is passed to notifyWrong, so listeners get it as a
                    // PassportCommonBean.
                    notifyWrong(bean);
                    return;
                }

                updateStatus(RequestStatus.onRequest, "注册请求发送成功并清空IM列表");
                UserCenter.this.userId = bean.getUserId();
                UserCenter.this.ppu = bean.getRegisterPpu();
                UserCenter.this.deviceId = bean.getDeviceId();

                accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getRegisterPpu());
            } catch (Exception e) {
                // An exception after a successful response is only logged; listeners hear nothing
                // and the status stays as it was.
                LoginLog.logVerboseError("PhoneRegisterFragment", "注册返回成功之后发生异常：", e);
            }
        }

        @Override
        public void onWrong(RegisterBean bean) {
            notifyWrong(bean);
        }

        @Override
        public void onException(Exception exception) {
            notifyException(exception);
        }

        @Override
        public void onWebVerify(PassportCommonBean bean) {
            if (bean != null) {
                openWebVerify(bean.getTitle(), bean.getUrl());
            }
            updateStatus(RequestStatus.gotoWebVerify, "58账号跳转到web页面");
        }
    };

    /**
     * Handles resetPwd responses; success loads basic info with the returned PPU, like a login.
     */
    AccountService.ResetPwdCallback resetPwdCallback = new AccountService.ResetPwdCallback() {

        @Override
        public void onSuccess(PassportCommonBean bean) {
            if (TextUtils.isEmpty(bean.getPpu())) {
                updateStatus(RequestStatus.endRequest, "修改密码成功没有返回PPU，认为登录失败");
                notifyWrong(bean);
                return;
            }
            updateStatus(RequestStatus.onRequest, "修改密码成功并清空IM列表");
            UserCenter.this.userId = bean.getUserId();
            UserCenter.this.ppu = bean.getPpu();
            UserCenter.this.deviceId = bean.getDeviceId();
            accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());
        }

        @Override
        public void onException(Exception exception) {
            notifyException(exception);
        }

        @Override
        public void onWrong(PassportCommonBean bean) {

            notifyWrong(bean);
        }

        @Override
        public void onWebVerify(PassportCommonBean bean) {
            if (bean != null) {
                openWebVerify(bean.getTitle(), bean.getUrl());
            }
            updateStatus(RequestStatus.gotoWebVerify, "58账号跳转到web页面");
        }
    };

    /**
     * Final step of every login chain: persists the session, attaches isreg and reports success,
     * or clears the session on any failure.
     */
    BasicInfoCallback basicInfoCallback = new BasicInfoCallback() {

        @Override
        public void onSuccess(UserInfoBean userInfo) {
            // The bean gets the ids the earlier login response put into the fields, not ids from
            // the basic info response.
            userInfo.setPpu(ppu);
            userInfo.setUserId(userId);
            // accountName is passed as the nick, and false lets saveToRecord decide from loginType
            // whether to keep a login record.
            saveUserInfo(userId, ppu, accountName, password, userInfo, false);

            // The session store receives the same uid and PPU already written to LoginPrefs.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("uid", UserCenter.this.userId);
            param.put("PPU", UserCenter.this.ppu);
            SessionUtils.saveSession(context, param);

            // isreg 由手机动态码登录时缓存
            int isreg;
            try {
                // Only phoneLoginCallback stores a value; if the lookup or the cast to Integer
                // throws, isreg becomes 0.
                isreg = (Integer) kvCache.get(ppu, "isreg");
            } catch (Exception e) {
                LoginLog.logMessage("get isreg from KVCache failed");
                isreg = 0;
            }

            userInfo.setIsreg(isreg);
            notifySuccess(userInfo);
            // Also resets the basic info task in AccountService, marking the chain finished.
            updateStatusWithCallback(RequestStatus.loginSuccess, "登录成功，获取用户信息成功",
                    basicInfoCallback);
        }

        @Override
        public void onFailed(UserInfoBean userInfo) {
            // Failure wipes the session: clearSession sends a logout command and an IM logout,
            // clears the ids and the logged-in flag, then listeners are told of the failure.
            clearSession();
            notifyWrong(userInfo);
            updateStatusWithCallback(RequestStatus.loginFailWithRequestWrong,
                    "登录成功，获取用户信息失败", basicInfoCallback);
        }

        @Override
        public void onPpuFailed(UserInfoBean userInfo) {
            clearSession();
            notifyWrong(userInfo);
            updateStatusWithCallback(RequestStatus.loginFailWithRequestWrong,
                    "登录成功，获取PPU失败", basicInfoCallback);
        }

        @Override
        public void onException(UserInfoBean userInfo) {
            clearSession();
            notifyWrong(userInfo);
            updateStatusWithCallback(RequestStatus.loginFailWithRequestWrong,
                    "登录成功，获取用户信息时发生异常", basicInfoCallback);
        }
    };

    /**
     * Returns false when called off the main thread or while a GetBasicInfo request is flagged
     * onRequest. The caller's userId and ppu go straight to requestBasicInfo without updating the
     * fields, so basicInfoCallback.onSuccess stamps the bean with whatever userId and ppu the
     * fields hold.
     */
    public boolean getBasicInfo(String userId, String ppu) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }

        if (loginType == LoginType.GetBasicInfo && requestStatus == RequestStatus.onRequest) {
            return false;
        }
        // With loginType still GetBasicInfo, cancelCurrentTask leaves the basic info task running;
        // otherwise it resets it.
        cancelCurrentTask();

        loginType = LoginType.GetBasicInfo;
        requestStatus = RequestStatus.startRequest;

        accountService.requestBasicInfo(basicInfoCallback, userId, ppu);

        return true;
    }

    /**
     * Keeps the previous ppu when the bean has none, but always replaces userId, then loads basic
     * info with the resulting ppu.
     */
    public void loginByPpu(PassportCommonBean bean) {
        if (!TextUtils.isEmpty(bean.getPpu())) {
            ppu = bean.getPpu();
        }

        userId = bean.getUserId();
        accountService.requestBasicInfo(basicInfoCallback, deviceKey, ppu);
    }


    /**
     * Lets other components report an exception to every registered LoginCallback.
     */
    public void handleException(Exception e) {
        notifyException(e);
    }

    /**
     * The account argument is placed in the password field, so saveUserInfo later encrypts and
     * stores it as the password; the token becomes the key of the AccountCleaner entry.
     */
    public void loginWithBean(PassportCommonBean bean, String token, String account) {
        password = account;
        ppu = bean.getPpu();
        userId = bean.getUserId();
        saveEncryptedAccount(token, account);
        accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());
    }


    public void handleWrong(PassportCommonBean bean) {
        if (bean != null) {
            notifyWrong(bean);
        }
    }

    /**
     * Unlike loginByPpu, overwrites ppu even when the bean's value is empty.
     */
    public void loginWithPpu(PassportCommonBean bean){
        ppu = bean.getPpu();
        userId = bean.getUserId();
        accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());
    }

    /**
     * 58帐号登录
     *
     * @param account  帐号
     * @param password 密码
     */
    public void wubaLogin(String account, String password, String source, String isKByte) {
        // Calls made off the main thread are dropped silently, with no callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // A repeat with the same account and password is dropped only while the status is
        // onRequest, which the success callback sets during basic info loading; a repeat before
        // the first response arrives cancels and restarts the request.
        if (loginType == LoginType.WubaLogin && requestStatus == RequestStatus.onRequest
                && !TextUtils.isEmpty(this.accountName) && !TextUtils.isEmpty(this.password)
                && this.accountName.equals(account) && this.password.equals(password))

        {
            return;
        }
        cancelCurrentTask();

        loginType = LoginType.WubaLogin;
        requestStatus = RequestStatus.startRequest;

        this.accountName = account;
        this.password = password;

        // Blanked so a dynamic code from an earlier phone login is not carried into this flow.
        this.mobileCode = "";

        accountService.wubaLogin(account, password, false, source, isKByte, wubaLoginCallback);
    }

    /**
     * 取消当前类型的请求任务
     */
    public void cancelCurrentTask() {
        if (loginType != LoginType.GetBasicInfo) {
            accountService.resetBasicInfoTask();
        }
        switch (loginType) {
            case WubaLogin:
                accountService.cancelWubaLogin();
                break;
            case PhoneLogin:
                accountService.cancelPhoneLogin();
                break;
            case Register:
                accountService.cancelRegister();
                break;
            case ResetPwd:
                accountService.cancelResetPwd();
                break;
            case QQSINALogin:
                accountService.cancelThirdLogin();
                break;
            case WXLogin:
                accountService.cancelWxLogin();
                break;
            case RessurePwd:
                accountService.cancelResurePwd();
                break;
            case AuthLogin:
                accountService.cancelAuthLogin();
                break;
            case QQBind:
                accountService.cancelQqBind();
                break;
            case WXBind:
                accountService.cancelWxBind();
                break;

            default:
                break;
        }
        LoginLog.log("CancelTask", "loginType :" + loginType);
    }

    /**
     * Does nothing unless both values are non-empty; if encryption throws, null is passed to
     * AccountCleaner.update.
     */
    private void saveEncryptedAccount(String ppu, String account) {
        if (!TextUtils.isEmpty(ppu) && !TextUtils.isEmpty(account)) {
            String ret = null;
            try {
                if (!TextUtils.isEmpty(account)) {

                    Encryptor crypt = new Encryptor();
                    String key = new String(Codec.fromChars("Mm1oc2ktMXNzM0A9c21AI3NqPTQ4KnNqdzAyamg=".toCharArray()));
                    ret = crypt.encrypt(key, account);

                }

            } catch (Exception e) {
            }

            AccountCleaner.update(ppu, ret);


        }
    }

    /**
     * QQ绑定
     */
    public void qqBind(String qqaccessToken, String qqopenId, String account, String isKbyte, String bindInfo,
                       String unionId) {
        // Logs the calling looper before the main-thread check.
        LoginLog.log("jdoe",
                "mylooper:" + String.valueOf(Looper.myLooper()) + "mainlooper:" + Looper.getMainLooper().toString()
                        + "是否是UI线程" + (Looper.myLooper() != Looper.getMainLooper()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Any repeat while a QQBind request is flagged onRequest is dropped, whatever its
        // arguments.
        if (loginType == LoginType.QQBind && requestStatus == RequestStatus.onRequest) {
            return;
        }
        cancelCurrentTask();

        requestStatus = RequestStatus.startRequest;

        this.loginType = LoginType.QQBind;
        LoginLog.log("QQBind", "QQbind");

        accountService.qqBind(qqaccessToken, qqopenId, account, isKbyte, bindInfo, unionId, bindCallback);

    }

    /**
     * QQ或新浪登录
     */
    public void qqSinaLogin(String type, String accessToken, String openId, String unionId, String qqexpires) {
        LoginLog.log("jdoe",
                "mylooper:" + String.valueOf(Looper.myLooper()) + "mainlooper:" + Looper.getMainLooper().toString()
                        + "是否是UI线程" + (Looper.myLooper() != Looper.getMainLooper()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (loginType == LoginType.QQSINALogin && requestStatus == RequestStatus.onRequest) {
            return;
        }
        cancelCurrentTask();

        requestStatus = RequestStatus.startRequest;

        this.loginType = LoginType.QQSINALogin;
        LoginLog.log("SINALOGIN", "qqSinaLogin");
        // Only "SINA" and "QQ" change the tag; any other type leaves thirdLoginType at its
        // previous value.
        if ("SINA".equals(type)) {
            thirdLoginType = "sina";
        } else if ("QQ".equals(type)) {
            thirdLoginType = "qq";
        }

        accountService.thirdLogin(type, accessToken, openId, unionId, qqexpires, thirdLoginCallback);
    }

    /**
     * 微信绑定
     *
     * @param wxcode 三方获得登录凭证
     */
    public void wxBind(String wxcode, String wxRefresh) {
        LoginLog.log("jdoe",
                "mylooper:" + String.valueOf(Looper.myLooper()) + "mainlooper:" + Looper.getMainLooper().toString()
                        + "是否是UI线程" + (Looper.myLooper() != Looper.getMainLooper()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (loginType == LoginType.WXBind && requestStatus == RequestStatus.onRequest) {
            return;
        }
        cancelCurrentTask();

        requestStatus = RequestStatus.startRequest;

        this.loginType = LoginType.WXBind;

        accountService.wxBind(wxcode, bindCallback);

    }

    /**
     * 微信登录
     *
     * @param wxcode 三方获得登录凭证
     */
    public void wxLogin(String wxcode, String wxRefresh) {
        LoginLog.log("jdoe",
                "mylooper:" + String.valueOf(Looper.myLooper()) + "mainlooper:" + Looper.getMainLooper().toString()
                        + "是否是UI线程" + (Looper.myLooper() != Looper.getMainLooper()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (loginType == LoginType.WXLogin && requestStatus == RequestStatus.onRequest) {
            return;
        }
        cancelCurrentTask();

        requestStatus = RequestStatus.startRequest;

        this.loginType = LoginType.WXLogin;
        thirdLoginType = "weixin";
        accountService.wxLogin(wxcode, wxRefresh, thirdLoginCallback);

    }

    /**
     * Each set method pairs with a clear method; the last value set wins.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void clearDialogListener() {
        this.dialogListener = null;
    }

    public void setResetPwdListener(ResetPwdListener resetPwdListener) {
        this.resetPwdListener = resetPwdListener;
    }

    public void clearResetPwdListener() {
        this.resetPwdListener = null;
    }

    public void setChangeBindListener(ChangeBindListener changeBindListener) {
        this.changeBindListener = changeBindListener;
    }

    public void clearChangeBindListener() {
        this.changeBindListener = null;
    }

    /**
     * Sends the re-entered password after the loginToResurePwd prompt; its response is handled by
     * thirdLoginCallback.
     */
    public void resurePwd(String ppu, String newPassword, String vcode, String mobileCode,
                          CaptchaDialogHelper dialogHelper) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (loginType == LoginType.RessurePwd && requestStatus == RequestStatus.onRequest) {
            return;
        }
        cancelCurrentTask();

        loginType = LoginType.RessurePwd;
        requestStatus = RequestStatus.startRequest;

        accountService.resurePwd(ppu, newPassword, vcode, mobileCode, thirdLoginCallback, dialogHelper);
    }

    /**
     * Starts a dynamic-code login; results go to phoneLoginCallback.
     */
    public void phoneLogin(String phoneNumber, String mobileCode, String viccode) {

        LoginLog.log("jdoe",
                "mylooper:" + String.valueOf(Looper.myLooper()) + "mainlooper:" + Looper.getMainLooper().toString()
                        + "是否是UI线程" + (Looper.myLooper() != Looper.getMainLooper()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        // Drops a repeat with the same number and code only while basic info is loading, as in
        // wubaLogin.
        if (loginType == LoginType.PhoneLogin && requestStatus == RequestStatus.onRequest
                && !TextUtils.isEmpty(this.phoneNumber) && !TextUtils.isEmpty(this.mobileCode)
                && this.phoneNumber.equals(phoneNumber) && this.mobileCode.equals(mobileCode))

        {
            return;
        }
        cancelCurrentTask();

        loginType = LoginType.PhoneLogin;
        requestStatus = RequestStatus.startRequest;

        this.phoneNumber = phoneNumber;
        // phone is written to LoginPrefs by the next saveUserInfo call.
        this.phone = phoneNumber;
        this.mobileCode = mobileCode;

        accountService.phoneLogin(phoneNumber, mobileCode, viccode, phoneLoginCallback);
    }

    /**
     * 用户注册
     *
     * @param mobileCode 手机验证码
     * @param password   密码
     */
    public void register(String source, String phoneNumber, String mobileCode, String password,
                         String extraValue, String uid) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (loginType == LoginType.Register && requestStatus == RequestStatus.onRequest
                && !TextUtils.isEmpty(this.accountName) && !TextUtils.isEmpty(this.mobileCode)
                && !TextUtils.isEmpty(this.password) && this.accountName.equals(phoneNumber)
                && this.mobileCode.equals(mobileCode) && this.password.equals(password))
                {

        } else {
            cancelCurrentTask();
            loginType = LoginType.Register;
            requestStatus = RequestStatus.startRequest;

            this.accountName = phoneNumber;
            this.mobileCode = mobileCode;
            this.password = password;
            // A non-empty uid selects registerWithUid; registerWithoutUid passes "" to take the
            // plain path.
            if (!TextUtils.isEmpty(uid)) {
                accountService.registerWithUid(source, phoneNumber, mobileCode, password, extraValue,
                        uid, registerCallback);
            } else {
                accountService.register(source, phoneNumber, mobileCode, password, extraValue,
                        registerCallback);
            }


        }
    }

    /**
     * Calls register with an empty uid, so AccountService.register is used.
     */
    public void registerWithoutUid(String source, String phoneNumber, String mobileCode, String password,
                                   String extraValue) {
        register(source, phoneNumber, mobileCode, password, extraValue, "");
    }

    /**
     * 重置密码
     *
     * @param phoneNumber 手机号
     * @param newPassword 新密码
     */
    public void resetPwd(String phoneNumber, String newPassword, String mobileCode, String vcodestring) {
        LoginLog.log("jdoe",
                "mylooper:" + String.valueOf(Looper.myLooper()) + "mainlooper:" + Looper.getMainLooper().toString()
                        + "是否是UI线程" + (Looper.myLooper() != Looper.getMainLooper()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        if (loginType == LoginType.ResetPwd && requestStatus == RequestStatus.onRequest
                && !TextUtils.isEmpty(this.accountName) && !TextUtils.isEmpty(this.password)
                && this.accountName.equals(phoneNumber) && this.password.equals(newPassword))

        {
            return;
        }
        cancelCurrentTask();
        loginType = LoginType.ResetPwd;
        requestStatus = RequestStatus.startRequest;

        this.accountName = phoneNumber;
        this.password = newPassword;
        this.mobileCode = "";

        accountService.resetPwd(phoneNumber, newPassword, mobileCode, vcodestring, resetPwdCallback);

    }

    /**
     * 修改状态（记录异常）
     */
    private void updateStatus(RequestStatus requestStatus, String description) {
        this.requestStatus = requestStatus;
        RequestStatus.exception.setDescription(description);
        LoginLog.log("UserLogin", RequestStatus.exception.getDescription());
    }

    /**
     * Same as updateStatus, plus resetting the basic info task, which marks the basic info step as
     * finished.
     */
    private void updateStatusWithCallback(RequestStatus requestStatus, String description,
                                          BasicInfoCallback basicInfoCallback) {
        this.requestStatus = requestStatus;
        RequestStatus.exception.setDescription(description);
        LoginLog.log("UserLogin", RequestStatus.exception.getDescription());
        //获取基础信息结束
        accountService.resetBasicInfoTask();
    }

    private void clearAccount(Context context) {
    }

    /**
     * Starts the push service in another package with event "login"; city_dir falls back to "1"
     * when empty, and any exception from startService is dropped so saving continues.
     */
    public void startPushService() {
        Intent intent = new Intent();
        intent.setClassName("com.dortefen", "com.dortefen.push.PushService");
        intent.putExtra(TYPE_KEY, PUSH_TYPE);
        String cityDir = LoginPrefs.getCityDir();
        intent.putExtra("city_dir", TextUtils.isEmpty(cityDir) ? "1" : cityDir);
        intent.putExtra("event_name", "login");
        intent.putExtra("userid", getUserId());

        try {
            context.startService(intent);
        } catch (Exception e) {
        }

        clearAccount(context);

    }

    /**
     * Sends command 3 to UserAccountService; the logout work itself happens in that service.
     */
    public void logout(Context context) {
        startAccountService(context, 3);
    }

    /**
     * Broadcasts an IM logout naming the chat database; a failure is only logged.
     */
    private void sendImLogout() {
        try {
            Intent intent = new Intent(ImActions.IM_LOGOUT);
            intent.putExtra("name", "wubachat.db");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LoginLog.logVerboseError("IMLOGOUT", e.getMessage(), e);
        }
    }

    /**
     * 清除当前Session及内存中的登录信息
     */
    public void clearSession() {
        logout(context);
        sendImLogout();

        cachedName = "";
        cachedMobile = "";
        cachedEmail = "";
        cachedNick = "";

        userId = "";
        LoginPrefs.setUserId("");

        ppu = "";
        LoginPrefs.setPpu("");

        phoneVerified = false;
        passwordSet = false;
        mobileLogin = false;
        dataMissing = false;
        loggedIn = false;
        LoginPrefs.setLoggedIn(false);

    }

    /**
     * 保存登录后的用户信息
     *
     * @param ppu      ppu
     * @param password 密码
     */
    public void loginWithInfo(String userId, String ppu, String nick, String password,
                              UserInfoBean userInfo) {
        saveUserInfo(userId, ppu, nick, password, userInfo, true);
    }

    /**
     * Persists in order: login state and PPU, provider tag, device id, nick, encrypted password,
     * user id and phone, then the user info fields and finally the login record.
     */
    private void saveUserInfo(String userId, String ppu, String nick, String password,
                              UserInfoBean userInfo, boolean needSaveRecord) {

        // A non-empty PPU marks the user logged in and starts the push service; an empty one marks
        // the user logged out.
        if (TextUtils.isEmpty(ppu)) {
            loggedIn = false;
            UserCenter.this.ppu = "";
        } else {
            loggedIn = true;
            UserCenter.this.ppu = ppu;
            startPushService();
        }
        LoginPrefs.setLoggedIn(loggedIn);
        LoginPrefs.setPpu(this.ppu);

        if (!TextUtils.isEmpty(thirdLoginType)) {
            LoginPrefs.setThirdLoginType(thirdLoginType);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            LoginPrefs.setDeviceId(deviceId);
        }

        LoginPrefs.keepCache();

        // The nick is stored as email and account name; if userInfo follows with an empty email,
        // cachedEmail and the stored email are reset to "". For example, nick "alice" with an
        // empty email ends with email "".
        if (!TextUtils.isEmpty(nick)) {
            cachedEmail = nick;
            LoginPrefs.setEmail(nick);
            LoginPrefs.setAccountName(nick);
        }

        // 存储加密后的密码
        if (!TextUtils.isEmpty(password)) {
            String ret = null;
            try {

                Encryptor crypt = new Encryptor();
                String key = new String(Codec.fromChars("Mm1oc2ktMXNzM0A9c21AI3NqPTQ4KnNqdzAyamg=".toCharArray()));
                ret = crypt.encrypt(key, password);

            } catch (Exception e) {
            }
            cachedEncPwd = ret;
            LoginPrefs.setEncryptedPassword(ret);
            LoginPrefs.setSavedPassword(ret);
        }

        // An empty userId keeps the current one.
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            LoginPrefs.setUserId(userId);
        }

        LoginPrefs.setPhone(phone);

        // Without user info, only the session fields above are saved and no login record is
        // written.
        if (userInfo == null) {
            return;
        }

        // 会话数据丢失
        dataMissing = userInfo.getData() != null ? false : true;
        LoginPrefs.setDataMissing(dataMissing);

        {
            cachedName = TextUtils.isEmpty(userInfo.getName()) ? "" : userInfo.getName();
            LoginPrefs.setName(cachedName);
        }

        {
            cachedEmail = TextUtils.isEmpty(userInfo.getEmail()) ? "" : userInfo.getEmail();
            LoginPrefs.setEmail(cachedEmail);
        }

        {
            // Falls back to the email chosen just above when the nick name is empty.
            cachedNick = TextUtils.isEmpty(userInfo.getNickName()) ? cachedEmail : userInfo.getNickName();
            LoginPrefs.setNickName(cachedNick);
        }

        phoneVerified = userInfo.isPhoneVerified();
        LoginPrefs.setPhoneVerified(phoneVerified);

        passwordSet = userInfo.isPasswordSet();
        LoginPrefs.setPasswordSet(passwordSet);

        mobileLogin = userInfo.isMobileLogin();

        // The mobile number is kept only for mobile-login accounts and is stored as "" otherwise.
        cachedMobile = mobileLogin ? userInfo.getMobile() : "";
        LoginPrefs.setMobileLogin(mobileLogin);
        LoginPrefs.setMobile(cachedMobile);

        {
            // Replaces the logged-in flag that was written from the PPU, while the loggedIn field
            // keeps the PPU-based value.
            boolean mobileFlag = userInfo.isLoggedIn();
            LoginPrefs.setLoggedIn(mobileFlag);
        }

        this.userInfo = userInfo;
        LoginPrefs.setUserInfoSaved(true);

        // 记录登陆行为
        saveToRecord(needSaveRecord);
    }

    /**
     * Stores or removes the login record. Register, ResetPwd and WubaLogin save it with the
     * account name and encrypted password; every other type, and every call with needSaveRecord
     * true, blanks both and removes it.
     */
    private void saveToRecord(boolean needSaveRecord) {
        loginRecord.userId = userId;
        loginRecord.accountName = accountName;
        loginRecord.password = cachedEncPwd;
        loginRecord.cachedName = cachedName;
        loginRecord.cachedEmail = cachedEmail;
        loginRecord.ppu = ppu;
        loginRecord.timestamp = System.currentTimeMillis();

        if (needSaveRecord) {
            // Changes loginType itself, so the next request sees Default when it calls
            // cancelCurrentTask.
            loginType = LoginType.Default;
        }
        switch (loginType) {
            case Register:
            case ResetPwd:
                loginRecord.accountName = accountName;
                loginRecord.password = cachedEncPwd;
                LoginRecordStore.getInstance(context).save(loginRecord);
                break;
            case WubaLogin:
                loginRecord.accountName = accountName;
                loginRecord.password = cachedEncPwd;
                LoginRecordStore.getInstance(context).save(loginRecord);
                break;
            default:
                loginRecord.accountName = "";
                loginRecord.password = "";
                LoginRecordStore.getInstance(context).remove(loginRecord);
                break;
        }
    }

    private void readReqFlag(Context context) {
        context.getSharedPreferences("bangbang", Context.MODE_PRIVATE).getBoolean("req", false);
    }

    /**
     * Launches the web verification activity with the application context.
     */
    private void openWebVerify(String title, String url) {
        UserDangerWebviewActivity.start(this.context, title, url);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because context is the application context; the page is
     * also kept out of recents.
     */
    private void openJumpPage(String intentKey, String token) {
        Intent intent = new Intent();
        intent.putExtra(userTag, intentKey);
        intent.putExtra("TOKEN", token);
        intent.setClass(context, JumpFunctionActivity.class);
        intent.setAction(JumpFunctionActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * The userTag extra names the page to show: PassportSafeGuard, TelVerify, PhoneBind or
     * ResetPWD in this class; the other extras carry the values that page needs.
     */
    private void openVerifyPage(String phoneNumber, String token, String userId, String intentKey,
                                String warnKey, String mobileCode, String loginType, String userName) {
        Intent intent = new Intent();
        intent.putExtra(userTag, intentKey);
        intent.putExtra("MOBILE", phoneNumber);
        intent.putExtra("TOKEN", token);
        intent.putExtra("USERID", userId);
        intent.putExtra("WARNKEY", warnKey);
        intent.putExtra("MOBILECODE", mobileCode);
        intent.putExtra("THIRDLOGINTYPE", loginType);
        intent.putExtra("USERNAME", userName);
        intent.setClass(context, JumpFunctionActivity.class);
        intent.setAction(JumpFunctionActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Sends command 1 to UserAccountService.
     */
    public void logoutWithCache() {
        startAccountService(context, 1);
    }

    // 11位数字视为手机号
    public String getLoginTypeByMobile(String mobile) {
        return mobile.matches("\\d{11}") ? "2"
                : "1";
    }

    /**
     * Sends command 2 to UserAccountService.
     */
    public void logoutWithPush() {
        startAccountService(context, 2);
    }

    /**
     * Builds the same push-service intent as startPushService, but with the event name and user id
     * supplied by the caller; exceptions from startService are dropped.
     */
    private static final void sendPushLogMsg(Context context, String eventName, String userId) {
        LoginLog.logVerbose(userTag, "sendPushLogMsg... ");

        Intent intent = new Intent();
        intent.setClassName("com.dortefen", "com.dortefen.push.PushService");
        intent.putExtra(TYPE_KEY, PUSH_TYPE);
        String cityDir = LoginPrefs.getCityDir();
        intent.putExtra("city_dir", TextUtils.isEmpty(cityDir) ? "1" : cityDir);
        intent.putExtra("event_name", eventName);
        intent.putExtra("userid", userId);
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the action number under "useraccount.cmd"; any exception from startService is
     * dropped.
     */
    private static void startAccountService(Context context, int action) {
        Intent intent = new Intent(context, UserAccountService.class);
        intent.putExtra("useraccount.cmd", action);

        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Content URI under LoginProvider for the ISLOGIN boolean; observers register with descendants
     * enabled.
     */
    private static Uri loginStatusUri = Uri.withAppendedPath(LoginProvider.AUTHORITY_URI, "boolean/ISLOGIN");

    public void registerObserver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(loginStatusUri, true, observer);
    }

    public void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Writes only the encrypted-password entry, not the saved password or cachedEncPwd. Null or
     * empty input stores "", and so does an encryption failure, because ret starts as "".
     */
    public void setEncryptedPassword(String newPassword) {
        // 存储加密后的密码
        String ret = "";
        try {
            if (newPassword != null && !"".equals(newPassword)) {
                Encryptor crypt = new Encryptor();
                String key = new String(Codec.fromChars("Mm1oc2ktMXNzM0A9c21AI3NqPTQ4KnNqdzAyamg=".toCharArray()));
                ret = crypt.encrypt(key, newPassword);
            }
        } catch (Exception e) {
            LoginLog.logVerbose("58_User", "UserpwdsetPassword  encrypt exception" + e.getMessage());
        }

        LoginPrefs.setEncryptedPassword(ret);
    }

    /**
     * Null until saveUserInfo receives a non-null bean in this process; loadCache does not restore
     * it.
     */
    public UserInfoBean getUserInfo() {
        return this.userInfo;
    }

    public void authLogin(String type, String platform) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // A repeat is dropped while onRequest whenever both arguments are non-empty; their values
        // are not compared with the previous request.
        if (loginType == LoginType.AuthLogin && requestStatus == RequestStatus.onRequest
                && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(platform)) {
            return;
        }
        cancelCurrentTask();

        this.loginType = LoginType.AuthLogin;
        this.requestStatus = RequestStatus.startRequest;

        accountService.authLogin(type, platform, new AccountService.AuthCallback() {

            @Override
            public void onSuccess(AuthBean bean) {
                LoginLog.log(userTag, "AuthLogin_onGetSuccess");
                // A null bean is routed to onFailed, so listeners get notifyWrong(null).
                if (bean == null) {
                    onFailed(bean);
                } else {
                    // Sets the session fields, then continues into basic info like the other login
                    // chains.
                    userId = bean.getUserId();
                    ppu = bean.getPpu();
                    accountService.requestBasicInfo(basicInfoCallback, deviceKey, bean.getPpu());
                }
            }

            @Override
            public void onFailed(AuthBean bean) {
                LoginLog.log(userTag, "AuthLogin_onGetFailed");
                notifyWrong(bean);
            }
        });
    }

    /**
     * 获取授权页绑定的58账号信息
     */
    public void getAuthBindAccount(String type, String platform) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (loginType == LoginType.GetAuthBindAccount && requestStatus == RequestStatus.onRequest) {
            return;
        }
        // Empty arguments return silently after the duplicate check, with no callback.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(platform)) {
            return;
        }
        cancelCurrentTask();

        this.loginType = LoginType.GetAuthBindAccount;
        this.requestStatus = RequestStatus.startRequest;

        accountService.getAuthBindAccount(type, platform, new AccountService.BindAccountCallback() {

            @Override
            public void onSuccess(BindAccountBean bean) {
                LoginLog.log(userTag, "getAuthBindAccount_onGetSuccess");
                if (bean == null) {
                    onFailed(bean);
                } else {
                    // Only notifies listeners; no session is stored for a bind-account lookup.
                    notifySuccess(bean);
                }
            }

            @Override
            public void onFailed(BindAccountBean bean) {
                LoginLog.log(userTag, "getAuthBindAccount_onGetFailed");
                notifyWrong(bean);
            }
        });
    }

    /**
     * Receives the message and captcha helper when thirdLoginCallback.onDialog fires.
     */
    public interface DialogListener {
        void onDialog(String dialogMessage, CaptchaDialogHelper dialogHelper);
    }

    /**
     * Receives the response that asks the user to re-enter the password.
     */
    public interface ResetPwdListener {
        void onResetPwd(PassportCommonBean bean);

    }

    /**
     * Receives the response asking whether to switch an existing binding.
     */
    public interface ChangeBindListener {
        void onChangeBind(PassportCommonBean bean);
    }

}
