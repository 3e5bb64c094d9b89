/*
 * Static entry point for host code doing login work. It checks input, routes requests through
 * LoginDispatcher or a per-Activity ActivityLoginClient, and reads or writes session data held by
 * UserCenter and LoginPrefs. Results reach the host later through LoginCallback objects.
 * register() stores these as weak references under callbackLock, and getRegisteredCallback() hands
 * out a snapshot of them. ActivityLoginClient instances are cached by a key built from the
 * caller's class name and hash code; they are reused while alive and are cancelled and dropped by
 * cancelNonUIRequests(). A shared static ValidatePpuTask keeps PPU checks from overlapping, and
 * requestUserInfo() must set appContext before its shared callback can detach itself.
 */
package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.account.AccountPhotoUploader;
import com.dortefen.loginsdk.activity.account.ValidatePpuTask;
import com.dortefen.loginsdk.internal.ActivityLoginClient;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.login.network.config.NetworkConfig;
import com.dortefen.loginsdk.login.request.RequestHeaderBuilder;
import com.dortefen.loginsdk.model.LoginBeanFactory;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.upload.AvatarFile;
import com.dortefen.loginsdk.utils.InputValidator;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.uc.RsaCryptService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every member is static and the private constructor blocks instances, so the class acts as a
 * namespace whose state lives in the static fields below.
 */
public class LoginClient {

    /**
     * Application context set by requestUserInfo(). userInfoCallback uses it to reach UserCenter
     * when it unregisters itself, so it must be assigned before that callback can fire.
     */
    private static Context appContext;
    /**
     * Guards every read and write of registeredCallbacks in register(), unregister() and
     * getRegisteredCallback().
     */
    final static Object callbackLock = new Object();
    /**
     * Weak references let a registered callback be garbage-collected without an explicit
     * unregister. Entries whose referent is gone stay in the list and return null from get().
     */
    static List<WeakReference<LoginCallback>> registeredCallbacks = new ArrayList<>();
    /**
     * Cache of per-caller clients keyed by buildClientKey(). Values are weak, so an entry may
     * point to a collected client, and the lookups treat that the same as a missing entry.
     */
    static Map<String, WeakReference<ActivityLoginClient>> clientsByKey = new HashMap<>();
    /**
     * Most recently started PPU check. The checkPPU variants start a new one only when this is
     * null or its status is FINISHED.
     */
    static ValidatePpuTask ppuCheckTask;

    private LoginClient() {

    }

    /**
     * 移除oauthid
     */
    public static void removeOauthId() {
        LoginPrefs.removeOauthId();
    }

    /**
     * Shared listener for avatar uploads. Success reports the face URL now held in LoginPrefs as
     * the message, failure reports an empty message, and both use the face-upload callback type.
     */
    static AccountPhotoUploader.UploadCallback faceUploadListener = new AccountPhotoUploader.UploadCallback() {
        @Override
        public void onUploadSuccess() {
            LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_FACE_UPLOAD, true, LoginPrefs.getFaceUrl());
        }

        @Override
        public void onUploadFail() {
            LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_FACE_UPLOAD, false, "");
        }
    };

    /**
     * Shared listener used by requestUserInfo(). Each of its three outcomes removes it from
     * UserCenter, so it stays attached only until a response or exception arrives.
     */
    static UserCenter.LoginCallback userInfoCallback = new UserCenter.LoginCallback() {
        @Override
        public void doRequestSuccess(PassportCommonBean passportCommonBean) {
            // Only a UserInfoBean is passed to the bean factory; any other PassportCommonBean
            // subtype is replaced by null.
            LoginDispatcher.notifyCallback(LoginDispatcher.TYPE_FETCH_USER_INFO, true, "获取用户信息成功",
                    LoginBeanFactory.createBean(passportCommonBean instanceof UserInfoBean ? (UserInfoBean) passportCommonBean : null, null));
            UserCenter.getInstance(appContext).removeCallback(userInfoCallback);
        }

        @Override
        public void doRequestWrong(PassportCommonBean passportCommonBean) {
            // On a server-side error the message comes from the response bean, and that raw bean
            // is handed to the factory.
            LoginDispatcher.notifyCallback(LoginDispatcher.TYPE_FETCH_USER_INFO, false, passportCommonBean.getMsg(),
                    LoginBeanFactory.createBean(passportCommonBean, null));
            UserCenter.getInstance(appContext).removeCallback(userInfoCallback);
        }

        @Override
        public void doRequestWithException(Exception e) {
            // An exception only detaches the listener; this branch sends no fetch-user-info
            // notification.
            UserCenter.getInstance(appContext).removeCallback(userInfoCallback);
        }
    };

    /**
     * 重置头像
     * @param context activity context
     * @param uid 用户id
     * @param file 头像文件
     * @param t 调用签名
     * @param signature md5签名
     * @param photoCreate 头像创建时间
     * @param isEdit 是否编辑头像模式
     */
    public static void resetFace(Context context, String uid, File file, String t, String signature, String photoCreate, String signCode, boolean isEdit) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here before any upload starts.
        AccountPhotoUploader uploader = new AccountPhotoUploader((Activity) context);
        uploader.setCallback(faceUploadListener);
        // Upload metadata is bundled into an AvatarFile, and the result arrives through
        // faceUploadListener.
        uploader.uploadHeadFile(new AvatarFile(uid, file, t, signature, photoCreate), signCode, isEdit);
    }

    /**
     * 注册登录完成的回调函数
     * @param callback
     */
    public static void register(LoginCallback callback) {
        // A null callback is ignored. The loop below compares by identity, so registering the same
        // object twice keeps a single entry.
        if (callback == null) return;
        synchronized (callbackLock) {
            for (WeakReference<LoginCallback> callbackRef : registeredCallbacks) {
                if (callbackRef == null) continue;
                if (callbackRef.get() == callback) return;
            }
            registeredCallbacks.add(new WeakReference<LoginCallback>(callback));
            LoginLog.logMessage("register with new callback:" + callback.toString());
        }
    }

    /**
     * 注销已注册的回调
     * @param callback
     */
    public static void unregister(LoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbackLock) {
            // At most one reference can match, because register() refuses duplicates; the first
            // match ends the search.
            WeakReference<LoginCallback> toRemove = null;
            for (WeakReference<LoginCallback> callbackRef : registeredCallbacks) {
                if (callbackRef == null) continue;
                if (callbackRef.get() == callback) {
                    toRemove = callbackRef;
                    break;
                }
            }
            if (toRemove != null && registeredCallbacks.contains(toRemove)) {
                LoginLog.logMessage("remove registered callback:" + callback.toString());
                registeredCallbacks.remove(toRemove);
            }
        }
    }

    /**
     * 发起异步请求
     * @param context
     * @param request
     * @see Request
     */
    public static void launch(Context context, Request request) {
        // dispatch() returning false means no handler accepted the request, and registered
        // callbacks are told it failed with an unsupported-service message.
        if (LoginDispatcher.dispatch(context, request)) {
            LoginLog.logMessage("start handle request:" + request.toString());
        } else {
            LoginDispatcher.notifyLoginFailed("服务不支持", request);
            LoginLog.logMessage("Request not supported!!");
        }
        // The request is released after dispatch returns, in both branches; a null request skips
        // only this step.
        if (request != null) {
            request.release();
        }
    }

    /**
     * 仅支持无参请求, 快捷方法, 效果同launch(Context, Request)
     * @param context
     * @param operate
     * @see Request
     * @see #launch(Context, Request)
     */
    public static void launch(Context context, int operate) {
        // Builds a request that carries only the operation code, so launch(ctx, op) equals
        // launch(ctx, new Request.Builder().setOperate(op).create()).
        launch(context, buildRequest(operate));
    }

    /**
     * Returns the cached client for this Activity. If the cached one was collected or reports it
     * is no longer alive, it creates a client bound to the Activity, and that new client replaces
     * the old map entry.
     */
    private static ActivityLoginClient getClientForActivity(@NonNull Activity context) {
        String key = buildClientKey(context);
        WeakReference<ActivityLoginClient> clientWeakReference = clientsByKey.get(key);
        ActivityLoginClient client = clientWeakReference == null ? null : clientWeakReference.get();
        if (client == null || !client.isAlive()) {
            final ActivityLoginClient newClient = new ActivityLoginClient(context);
            clientsByKey.put(key, new WeakReference<>(newClient));
            return newClient;
        }
        return client;
    }

    /**
     * Same lookup as getClientForActivity() but for any Context. A newly made client is built with
     * the no-argument constructor and so is not given the context.
     */
    private static ActivityLoginClient getClientForContext(@NonNull Context context) {
        final String key = buildClientKey(context);
        WeakReference<ActivityLoginClient> clientWeakReference = clientsByKey.get(key);
        ActivityLoginClient client = clientWeakReference == null ? null : clientWeakReference.get();
        if (client == null || !client.isAlive()) {
            final ActivityLoginClient newClient = new ActivityLoginClient();
            clientsByKey.put(key, new WeakReference<>(newClient));
            return newClient;
        }
        return client;
    }

    private static String buildClientKey(Object context) {
        // The key is the class name plus the hex hash code; for example, an object of class
        // com.x.Main whose hashCode is 255 gives "com.x.Main@ff". Distinct objects of one class
        // with equal hash codes would share a key.
        return context.getClass().getName() + "@" + Integer.toHexString(context.hashCode());
    }

    /**
     * 请求发送手机验证码以进行登录/注册, 异步调用, 可通过回调得到结果
     * @param activity
     * @param phone 手机号
     * @return true 请求通过前置条件验证并且请求已发起
     */
    public static boolean requestPhoneCodeForLogin(@NonNull Activity activity, @NonNull String phone) {
        // Validation runs on the caller's thread before any client is looked up; a false return
        // means nothing was sent.
        boolean verified = InputValidator.checkPhone(activity, phone);
        if (!verified) return false;
        final ActivityLoginClient loginClient = getClientForActivity(activity);
        loginClient.requestPhoneCode(phone);
        return true;
    }

    /**
     * 请求使用手机号登录/注册, 异步调用, 可通过回调得到结果
     * @param activity
     * @param phone 手机号
     * @param code 手机验证码
     * @param idKey 请求验证码成功后服务器返回的凭证
     * @return true 请求通过前置条件验证并且请求已发起
     */
    public static boolean requestLoginWithPhone(@NonNull Activity activity, @NonNull String phone, @NonNull String code, @NonNull String idKey) {
        // Phone and code are validated together, while idKey is passed through to the client
        // unchecked.
        boolean verified = InputValidator.checkPhoneAndCode(activity, phone, code);
        if (!verified) return false;
        final ActivityLoginClient loginClient = getClientForActivity(activity);
        loginClient.loginWithPhone(phone, code, idKey);
        return true;
    }

    /**
     * 请求使用用户名和密码登录
     * @param activity
     * @param userName 用户名
     * @param password 密码
     * @return true 请求通过前置条件验证并且请求已发起
     */
    public static boolean requestLoginWithAccountPassword(@NonNull Activity activity, @NonNull String userName, @NonNull String password) {
        // Only the account name and password are validated before the client is fetched and the
        // login started.
        boolean verified = InputValidator.checkAccountAndPassword(activity, userName, password);
        if (!verified) return false;
        final ActivityLoginClient loginClient = getClientForActivity(activity);
        loginClient.loginWithAccountPassword(userName, password);
        return true;
    }

    /**
     * 请求解绑第三方登录账号
     * @param context
     * @param type 第三方账号类型
     */
    public static void requestThirdUnbind(Context context, int type) {
        // Uses the context-keyed client, so an unbind can be started from a non-Activity context.
        final ActivityLoginClient loginClient = getClientForContext(context);
        loginClient.unbindThird(type);
    }

    /**
     * 取消该Activity上的请求并移除缓存的客户端
     * @param activity
     */
    public static void cancelNonUIRequests(Activity activity) {
        // The key must come from the same Activity instance passed to the request methods, or no
        // client is found.
        String key = buildClientKey(activity);
        WeakReference<ActivityLoginClient> clientWeakReference = clientsByKey.get(key);
        if (clientWeakReference != null && clientWeakReference.get() != null) {
            clientWeakReference.get().cancelRequests();
        }
        // The map entry is removed even when the client was already collected, so the next request
        // on this Activity creates a fresh client.
        clientsByKey.remove(key);
    }

    private static Request buildRequest(int operate) {
        return new Request.Builder().setOperate(operate).create();
    }

    /**
     * 保存ppu值
     *
     * @param context 上下文Context
     * @param ppu
     */
    public static void savePPU(Context context, String ppu) {
        // A null context only logs and returns; the PPU is not stored.
        if (context == null) {
            LoginLog.logMessage("save ppu context is null");
            return;
        }
        UserCenter.getInstance(context).setPpu(ppu);
    }

    /**
     * 保存ppu值
     * @param context
     * @param ppu
     * @see #savePPU(Context, String)
     */
    @Deprecated
    public static void doSavePPUOperate(Context context, String ppu) {
        if (context == null) {
            LoginLog.logMessage("save ppu context is null");
            return;
        }
        UserCenter.getInstance(context).setPpu(ppu);
    }

    /**
     * 保存finance ad值
     * @param context
     * @param financeadValue
     */
    public static void doSetFinanceAdOperate(Context context, String financeadValue) {
        if (context == null) {
            LoginLog.logMessage("set finance ad context is null");
            return;
        }
        UserCenter.getInstance(context).saveLastAccount(financeadValue);
    }

    /**
     * 登出
     */
    public static void logoutAccount(Context context) {
        if (context == null) {
            LoginLog.logMessage("logout context is null");
            return;
        }
        LoginLog.logMessage("send request to logout");

        // getPPU() runs on the calling thread while the Observable is built, before clearSession()
        // below. The remote logout therefore receives the token from before the session is
        // cleared.
        Observable.just(getPPU(context))
                .map(new Func1<String, Void>() {
                    @Override
                    public Void call(String s) {
                        LoginApi.logout(s);
                        LoginLog.logMessage("logout remote done");
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // ignore
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
        // The local session is cleared at once, without waiting for the remote logout to finish.
        UserCenter.getInstance(context).clearSession();
    }

    /**
     * 登出
     * @param context
     * @see #logoutAccount(Context)
     */
    @Deprecated
    public static void doLogoutOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("logout context is null");
            return;
        }
        LoginLog.logMessage("send request to logout");
        // Unlike logoutAccount(), this only clears the local session and sends no remote logout.
        UserCenter.getInstance(context).clearSession();
    }

    /**
     * 验证PPU
     */
    public static void checkPPU(Context context) {
        if (context == null) {
            LoginLog.logMessage("ppu check context is null");
            return;
        }
        //  非账号登录状态，不需要校验ppu
        if (!isLogin(context)) {
            LoginLog.logMessage("ppu check has been ignored: only login account need to check ppu");
            return;
        }
        // A previous task that has not reached FINISHED blocks a new one, so a check that is
        // pending or running is not duplicated.
        if (null != ppuCheckTask && !ppuCheckTask.getStatus().equals(ConcurrentAsyncTask.Status.FINISHED)) {
            LoginLog.logMessage("ppu check task is already running...");
            return;
        }
        // The task is created with isShowError false and validates the PPU currently stored in
        // LoginPrefs.
        ppuCheckTask = new ValidatePpuTask(context, false);
        LoginLog.logMessage("send request to update ppu");
        ppuCheckTask.execute(LoginPrefs.getPpu());
    }

    /**
     * 验证PPU
     * @param context
     * @param isShowError
     * @param ppu
     */
    public static void checkPPU(Context context, boolean isShowError, String ppu) {
        if (context == null) {
            LoginLog.logMessage("ppu check context is null");
            return;
        }
        // An empty or null ppu argument is rejected before the login state is even checked.
        if (TextUtils.isEmpty(ppu)) {
            LoginLog.logMessage("ppu check ppu is null");
            return;
        }
        //  非账号登录状态，不需要校验ppu
        if (!isLogin(context)) {
            LoginLog.logMessage("ppu check has been ignored: only login account need to check ppu");
            return;
        }
        // The constant-first comparison avoids a NullPointerException if getStatus() returns null;
        // in that case the task counts as still running.
        if (null != ppuCheckTask && !ConcurrentAsyncTask.Status.FINISHED.equals(ppuCheckTask.getStatus())) {
            LoginLog.logMessage("ppu check task is already running...");
            return;
        }
        // isShowError is handed to the task, and the caller-supplied ppu is validated instead of
        // the stored one.
        ppuCheckTask = new ValidatePpuTask(context, isShowError);
        LoginLog.logMessage("send request to update ppu");
        ppuCheckTask.execute(ppu);
    }

    /**
     * 校验PPU
     * @param context
     * @see #checkPPU(Context)
     */
    @Deprecated
    public static void doValidatePPUOperate(Context context) {
        // Deprecated copy of checkPPU(Context) with the same guards and the same stored-PPU input.
        if (context == null) {
            LoginLog.logMessage("ppu check context is null");
            return;
        }
        //  非账号登录状态，不需要校验ppu
        if (!isLogin(context)) {
            LoginLog.logMessage("ppu check has been ignored: only login account need to check ppu");
            return;
        }
        if (null != ppuCheckTask && !ppuCheckTask.getStatus().equals(ConcurrentAsyncTask.Status.FINISHED)) {
            LoginLog.logMessage("ppu check task is already running...");
            return;
        }
        ppuCheckTask = new ValidatePpuTask(context, false);
        LoginLog.logMessage("send request to update ppu");
        ppuCheckTask.execute(LoginPrefs.getPpu());
    }

    /**
     * 判断是否登录
     *
     * @param context 上下文
     * @return true，已登录，反之，未登录
     */
    public static boolean isLogin(Context context) {
        // A null context reports logged out rather than throwing.
        if (context == null) {
            LoginLog.logMessage("isLogin check context is null");
            return false;
        }
        return UserCenter.getInstance(context).isLoggedIn();
    }

    /**
     * 判断当前账号是否登录
     * @param context
     * @return false 没有登录
     * @see #isLogin(Context)
     */
    @Deprecated
    public static boolean doValidateLoginStatusOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("isLogin check context is null");
            return false;
        }
        return UserCenter.getInstance(context).isLoggedIn();
    }

    /**
     * 获取到最新的用户信息
     */
    public static void requestUserInfo(Context context) {
        if (context == null) {
            LoginLog.logMessage("requestUserInfo context is null");
            return;
        }
        // appContext must be assigned before the callback is added, because userInfoCallback reads
        // it to detach itself once the response arrives.
        appContext = context.getApplicationContext();
        UserCenter.getInstance(context).addCallback(userInfoCallback);
        // Request headers are built from the application context, and the stored PPU identifies
        // the session.
        UserCenter.getInstance(context).getBasicInfo(RequestHeaderBuilder.build(appContext), LoginPrefs.getPpu());
    }

    /**
     * Deprecated duplicate of requestUserInfo(), with the same ordering requirement on appContext.
     */
    @Deprecated
    public static void doGetBasicInfoOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("requestUserInfo context is null");
            return;
        }
        appContext = context.getApplicationContext();
        UserCenter.getInstance(context).addCallback(userInfoCallback);
        UserCenter.getInstance(context).getBasicInfo(RequestHeaderBuilder.build(appContext), LoginPrefs.getPpu());
    }

    /**
     * A null context gives an empty string instead of null.
     */
    public static String getPPU(Context context) {
        if (context == null) {
            LoginLog.logMessage("get ppu context is null");
            return "";
        }
        return UserCenter.getInstance(context).getPpu();
    }

    /**
     * 获取PPU
     * @param context
     * @return ppu
     */
    @Deprecated
    public static String doGetPPUOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get ppu context is null");
            return "";
        }
        return UserCenter.getInstance(context).getPpu();
    }

    /**
     * Reads the fingerprint from NetworkConfig and returns it encrypted with RsaCryptService; no
     * context is needed.
     */
    public static String getFingerPoint() {
        return RsaCryptService.encryptString(NetworkConfig.getFingerprint());
    }

    /**
     * 获取登录uid
     * @param context
     * @return uid 用户id
     */
    public static String getUserID(Context context) {
        if (context == null) {
            LoginLog.logMessage("get uid context is null");
            return "";
        }
        return UserCenter.getInstance(context).getUserId();
    }

    @Deprecated
    public static String doGetUserIDOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get uid context is null");
            return "";
        }
        return UserCenter.getInstance(context).getUserId();
    }

    /**
     * 获取登录uname
     * @param context
     * @return 用户名
     */
    public static String getUserName(Context context) {
        if (context == null) {
            LoginLog.logMessage("get uname context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedEmail();
    }

    @Deprecated
    public static String doGetUnameOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get uname context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedEmail();
    }

    /**
     * 获取登录nickname
     * @param context
     * @return 昵称
     */
    public static String getNickname(Context context) {
        if (context == null) {
            LoginLog.logMessage("get nickname context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedNick();
    }

    @Deprecated
    public static String doGetUnicknameOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get nickname context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedNick();
    }

    /**
     * 获取登录userphone
     * @param context
     * @return 电话号码
     */
    public static String getUserPhone(Context context) {
        if (context == null) {
            LoginLog.logMessage("get userphone context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedMobile();
    }

    @Deprecated
    public static String doGetUserPhoneOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get userphone context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedMobile();
    }

    /**
     * 获取登录userhead
     * @param context
     * @return 头像
     */
    public static String getUserHeaderImageUrl(Context context) {
        if (context == null) {
            LoginLog.logMessage("get userhead context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedName();
    }

    @Deprecated
    public static String doGetUserHeadOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get userhead context is null");
            return "";
        }
        return UserCenter.getInstance(context).getCachedName();
    }

    /**
     * 当前账号是否绑定微信
     * @param context
     * @return true 已经绑定微信
     */
    public static boolean isWeChatBound(Context context) {
        if (context == null) {
            LoginLog.logMessage("get isWeChatBound context is null");
            return false;
        }
        return UserCenter.getInstance(context).isPhoneVerified();
    }

    @Deprecated
    public static boolean doGetWXBindStatOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get isWeChatBound context is null");
            return false;
        }
        return UserCenter.getInstance(context).isPhoneVerified();
    }

    /**
     * 当前账号是否绑定QQ
     * @param context
     * @return true绑定了QQ
     */
    public static boolean isQQBound(Context context) {
        if (context == null) {
            LoginLog.logMessage("get isQQBound context is null");
            return false;
        }
        return UserCenter.getInstance(context).isPasswordSet();
    }

    @Deprecated
    public static boolean doGetQQBindStatOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get isQQBound context is null");
            return false;
        }
        return UserCenter.getInstance(context).isPasswordSet();
    }

    /**
     * 当前账号是否绑定手机
     * @param context
     * @return true 绑定了手机
     */
    public static boolean isPhoneBound(Context context) {
        if (context == null) {
            LoginLog.logMessage("get isPhoneBound context is null");
            return false;
        }
        return UserCenter.getInstance(context).isMobileLogin();
    }

    /**
     * 获取当前账号性别
     * @return 用户性别
     */
    public static int getGender() {
        // Read directly from LoginPrefs rather than through UserCenter, so no context is required.
        return LoginPrefs.getGender();
    }

    @Deprecated
    public static boolean doGetPhoneBindStatOperate(Context context) {
        if (context == null) {
            LoginLog.logMessage("get isPhoneBound context is null");
            return false;
        }
        return UserCenter.getInstance(context).isMobileLogin();
    }

    public static void doSaveFaceAndNickname(Context context) {
        if (context == null) {
            LoginLog.logMessage("doSaveFaceAndNickname context is null");
            return;
        }
        // The context is cast to Activity. The profile update sends the nickname and face URL
        // currently stored in LoginPrefs.
        AccountPhotoUploader accountPhotoUploader = new AccountPhotoUploader((Activity) context);
        accountPhotoUploader.updateProfile(LoginPrefs.getNickname(), LoginPrefs.getFaceUrl(), false);
    }

    public static void clearLog() {
        LoginLog.flush();
    }

    /**
     * Copies host-supplied key/value pairs into LoginPrefs. Values that are null or whose
     * toString() is empty are logged and skipped; for example, {"a": "", "b": 1} stores only b.
     * values itself must be non-null.
     */
    public static void saveValues(Context context, Map<String, Object> values) {
        LoginLog.logMessage("sp migration executing...");
        for (Map.Entry<String, Object> item : values.entrySet()) {
            final Object value = item.getValue();
            if (value == null || value.toString().isEmpty()) {
                LoginLog.logMessage("Invalid data can not be saved:" + item.getKey());
                continue;
            }
            LoginPrefs.saveValue(item.getKey(), value);
        }
        // Reloading afterwards makes UserCenter's in-memory cache match the values just written.
        reloadPreferenceIntoMemory(context);
    }

    public static void reloadPreferenceIntoMemory(Context context) {
        UserCenter.getInstance(context).loadCache();
    }

    /**
     * Returns a snapshot array of the weak references taken under callbackLock, or null rather
     * than an empty array when nothing is registered. Elements may already have been collected, so
     * callers must check get() for null.
     */
    @Nullable
    public static WeakReference<LoginCallback>[] getRegisteredCallback() {
        synchronized (callbackLock) {
            if (registeredCallbacks.size() <= 0) {
                return null;
            }
            final WeakReference<LoginCallback>[] result = new WeakReference[registeredCallbacks.size()];
            registeredCallbacks.toArray(result);
            return result;
        }
    }

}
