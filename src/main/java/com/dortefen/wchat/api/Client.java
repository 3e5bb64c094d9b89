/*
 * Static facade over the ClientInternal singleton: each method fetches
 * ClientInternal.getInstance() and forwards its arguments, adding no logic of its own. init
 * returns the InitResult built by initialize. login returns the static ClientInternal.initResult
 * field instead, so its value is whatever initialization left there and does not describe the
 * login; the login outcome arrives through LoginCallback. The register and set methods store
 * callbacks and settings on that same instance, and the get...Api methods hand out the module
 * objects it holds.
 */
package com.dortefen.wchat.api;

import android.content.Context;

import com.dortefen.wchat.api.internal.ClientInternal;

import java.util.List;

/**
 * SDK入口：初始化、登录登出、各模块接口及全局回调的注册
 */
public class Client {

    /**
     * 初始化失败后重试前的等待时间(ms)
     */
    public static final long INIT_RETRY_DELAY = 1000;

    /**
     * 初始化结果。loadTimeResult[0]为启动时加载so的结果，[1]为动态加载的结果，1成功0失败
     */
    public static class InitResult {
        /**
         * Both slots start at -1, which is neither of the documented 1/0 values, so -1 marks a
         * load whose result has not been written yet.
         */
        public int[] loadTimeResult = new int[]{-1, -1};
        public String loadMsg = "";
        /**
         * Defaults to false, so a result read before anything sets this field reports failure.
         */
        public boolean initSucceed;
    }

    public interface LoginCallback {
        void onLoginCallback(Define.ErrorInfo errorInfo);
    }

    public interface ConnectListener {
        void done(Define.ErrorInfo errorInfo, Define.ConnectionStatus connectionStatus);
    }

    public interface ToastListener {
        void popToast(String message);
    }

    public interface LogviewListener {
        void popLogview(String message);
    }

    public interface RegContactsChangeCb {
        void done(int flag);
    }

    public interface RegReceiveMsgCb {
        void done(List<Define.Msg> msgs);
    }

    public interface RegTalkChangeCb {
        void done(List<com.dortefen.wchat.api.bean.Talk> talks);
    }

    public interface RegReceiveCommandCb {
        void done(String command);
    }

    public interface RegCheckCertCb {
        void done(boolean isSuccess);
    }

    public static InitResult init(String path, String partnerKey, String secretKey, String appId, boolean testReged,
                                  int logLevel, Context context) {
        return ClientInternal.getInstance().initialize(path, partnerKey, secretKey, appId, testReged, logLevel, context);
    }

    public static InitResult login(String userId, String deviceId, String autoLoginSign, String token, int source,
                                   LoginCallback callback) {
        // The argument order differs from this method's own: token is passed second and deviceId
        // third, so keep the two lists matched when editing either one.
        ClientInternal.getInstance().login(userId, token, deviceId, autoLoginSign, source, callback);
        return ClientInternal.initResult;
    }

    public static void logout() {
        ClientInternal.getInstance().cleanupIfNotLoggedIn();
    }

    public static MessageApi getMessageApi() {
        return ClientInternal.getInstance().getMessage();
    }

    public static ContactsApi getContactsApi() {
        return ClientInternal.getInstance().getContacts();
    }

    public static GroupApi getGroupApi() {
        return ClientInternal.getInstance().getGroup();
    }

    public static RecentTalkApi getRecentTalkApi() {
        return ClientInternal.getInstance().getRecentTalk();
    }

    public static CommonToolsApi getCommonToolsApi() {
        return ClientInternal.getInstance().getCommonTools();
    }

    public static UniversalToolsApi getUniversalToolsApi() {
        return ClientInternal.getInstance().getUniversalTools();
    }

    public static void setLoginStatusCallback(Define.RegLoginStatusCb cb) {
        ClientInternal.getInstance().setRegLoginStatusCb(cb);
    }

    public static void setConnectListener(ConnectListener listener) {
        ClientInternal.getInstance().regConnectCb(listener);
    }

    public static void setToastListener(ToastListener listener) {
        ClientInternal.getInstance().regToastCb(listener);
    }

    public static void setLogviewListener(LogviewListener listener) {
        ClientInternal.getInstance().regLogviewCb(listener);
    }

    public static void setCheckCertCallback(RegCheckCertCb cb) {
        ClientInternal.getInstance().regCheckCertCb(cb);
    }

    public static void regContactsChangeCb(RegContactsChangeCb cb) {
        ClientInternal.getInstance().regContactsChangeCallback(cb);
    }

    /**
     * Registers through regRegistedUserInfoChangedCb, so this callback receives lists of
     * ContactInfo, not the int flag that RegContactsChangeCb gets.
     */
    public static void regContactsCb(Define.ContactsCb cb) {
        ClientInternal.getInstance().regRegistedUserInfoChangedCb(cb);
    }

    public static void registerReceiveMsgCallback(RegReceiveMsgCb cb) {
        ClientInternal.getInstance().regRecvMsgCallback(cb);
    }

    public static void regTalkChangeCb(RegTalkChangeCb cb) {
        ClientInternal.getInstance().regTalkChangeCallback(cb);
    }

    public static void regReceiveCommandCb(RegReceiveCommandCb cb) {
        ClientInternal.getInstance().regRecvCommandCallback(cb);
    }

    public static void setAppStatus(Define.AppStatus status) {
        // The enum is passed as is; Define.AppStatus.getValue gives its code, 0 for running and 1
        // for suspended.
        ClientInternal.getInstance().setAppStatus(status);
    }

    public static void setDeviceFingerprint(String fingerprint, String extraInfo) {
        // The public name and the internal one differ; fingerprint and extraInfo go to
        // SetDeviceExtraInfo in this order.
        ClientInternal.getInstance().SetDeviceExtraInfo(fingerprint, extraInfo);
    }

    public static void setServerLevel(Define.ServerLevel level) {
        ClientInternal.getInstance().setServerLevel(level);
    }

    public static void setExtendAbility(long flag) {
        // The flag is passed unchanged to setHttpExtendFlag.
        ClientInternal.getInstance().setHttpExtendFlag(flag);
    }

    public static void setSessionReuseSwitch(boolean enabled) {
        ClientInternal.getInstance().setSessionReuseSwitch(enabled);
    }

    public static void setProxy(Define.ProxyInfo info) {
        ClientInternal.getInstance().setProxy(info);
    }

    public static void clearProxy() {
        // clearProxy takes no argument, so undoing setProxy never needs the old ProxyInfo.
        ClientInternal.getInstance().clearProxy();
    }

    public static void setNetworkStatus(Define.NetworkStatus status) {
        ClientInternal.getInstance().setNetworkStatus(status);
    }

    public static int getCoreVersionCode() {
        // Returns the int from ClientInternal.getSDKVersion.
        return ClientInternal.getInstance().getSDKVersion();
    }
}
