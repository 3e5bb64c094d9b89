/*
 * Performs one-time SDK setup. register() runs a fixed sequence of InitProcessor steps: logging,
 * shared preferences and components, then copying LoginConfig values into LoginConstants and
 * ActionTracker. A static initialized flag makes later register() calls skip that work and only
 * notify the optional RegisterCallback. checkSdkInitialized() turns a missing register() into an
 * IllegalStateException. LoginConfig is a chained setter holder whose package-private fields
 * register() reads directly.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.internal.ComponentInitializer;
import com.dortefen.loginsdk.internal.InitProcessor;
import com.dortefen.loginsdk.internal.LogInitializer;
import com.dortefen.loginsdk.internal.SpInitializer;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.LoginConstants;

public class LoginSdk {

    /**
     * Stays -1 until register() runs its last processor, which copies logoResIdConfig. A config
     * whose logo was never set yields 0 from then on.
     */
    private static int logoResId = -1;
    private static Boolean initialized = false;

    /**
     * 登录SDK初始化, 接入方必须先调用本方法然后才可以使用登录SDK提供的其他功能
     * @param context 应用启动时的Context
     * @param config 登录SDK配置
     * @see #register(Context, LoginConfig, RegisterCallback)
     * @see LoginConfig
     */
    public static void register(@NonNull Context context, LoginConfig config) {
        register(context, config, null);
    }

    /**
     * 登录SDK初始化, 接入方必须先调用本方法然后才可以使用登录SDK提供的其他功能
     * @param context 应用启动时的Context
     * @param config 登录SDK配置
     * @param callback 已初始化时的回调
     * @see LoginConfig
     */
    public static void register(@NonNull Context context, LoginConfig config, RegisterCallback callback) {
        LoginLog.logMessage("call register");
        // A repeat call only fires onInitialized() on the given callback; the first call never
        // invokes it.
        if (initialized) {
            if (callback != null) {
                callback.onInitialized();
            }
            LoginLog.logMessage("skip register");
            return;
        }
        // The flag is set before the processors run, so a failing processor still leaves the SDK
        // marked initialized, and a second register() does not run them again.
        initialized = true;
        // Processors run in array order: logging, shared preferences, components, and finally the
        // config constants. config must be non-null, since its fields are read while this array is
        // built.
        final InitProcessor[] processors = {
                new LogInitializer(context.getPackageName(), config.logger, config.logLevel),
                new SpInitializer(context, config.locationIdentifier, config.locationSecret),
                new ComponentInitializer(context),
                new InitProcessor() {
                    @Override
                    public boolean process(Context context) {
                        LoginConstants.setThirdLoginAppId(config.thirdLoginAppId);
                        LoginConstants.setThirdLoginAppKey(config.thirdLoginAppKey);
                        LoginConstants.setThirdLoginRedirectAndScope(config.thirdLoginRedirectUri, config.thirdLoginScope);
                        LoginConstants.shieldPrivateKey = config.shieldPrivateKey;
                        // For example, productId "1" gives productSource "1-android", and a null
                        // productId gives "null-android".
                        LoginConstants.productSource = config.productId + "-android";
                        LoginConstants.needRegisterWrite = config.needRegisterWrite;
                        logoResId = config.logoResIdConfig;
                        // login action log
                        ActionTracker.setLoginAction(config.loginActionLogger);
                        return true;
                    }
                }
        };
        // A processor that returns false is only logged; the loop continues, and register()
        // reports no failure to the caller.
        for (InitProcessor processor : processors) {
            LoginLog.logMessage("call processor:" + processor.toString());
            final boolean result = processor.process(context);
            if (!result) {
                LoginLog.logMessage("init failed " + processor.toString());
            }
        }
        LoginLog.logMessage("init completed");
    }

    /**
     * 检查SDK是否已初始化, 未初始化时抛出IllegalStateException
     */
    public static void checkSdkInitialized() {
        // Throws the unchecked IllegalStateException when register() has not been called;
        // otherwise returns silently.
        if (!isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call LoginSdk.register() first.");
        }
    }

    /**
     * 判断SDK是否已初始化
     * @return true 已经调用了register方法
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取LOGO资源ID
     * @return LOGO资源ID
     */
    public static int getLogoResId() {
        return logoResId;
    }

    /**
     * 登录SDK初始化参数实体
     */
    public static final class LoginConfig {
        String appId;
        String productId;
        String channel;
        String thirdLoginAppId;
        String thirdLoginAppKey;
        String thirdLoginRedirectUri;
        String thirdLoginScope;
        /**
         * Defaults to 0 when setLogLevel() is not called, and is passed to LogInitializer together
         * with logger.
         */
        int logLevel = 0;
        ILogger logger;
        String locationIdentifier;
        String locationSecret;
        String shieldPrivateKey;
        /**
         * Copied into logoResId during register(); it is 0 if never set.
         */
        int logoResIdConfig;
        ILoginAction loginActionLogger;
        boolean needRegisterWrite;

        /**
         * Each setter returns this so calls can be chained, for example new
         * LoginConfig().setProductId(p).setLogLevel(2). The values are read when register() runs.
         */
        public LoginConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置产品线ID
         * @param productId 产品线ID
         * @return LoginSdk.LoginConfig
         */
        public LoginConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public LoginConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置第三方账户参数
         * @param thirdLoginAppId 微信 appid || QQ appid
         * @param thirdLoginAppKey 微信 appkey || QQ appkey
         * @param thirdLoginRedirectUri 微信 RedirectUri || QQ RedirectUri
         * @param thirdLoginScope 微信 scope || QQ scope
         * @return LoginConfig
         */
        public LoginConfig setThirdLoginConfig(
                String thirdLoginAppId,
                String thirdLoginAppKey,
                String thirdLoginRedirectUri,
                String thirdLoginScope) {

            this.thirdLoginAppId = thirdLoginAppId;
            this.thirdLoginAppKey = thirdLoginAppKey;
            this.thirdLoginRedirectUri = thirdLoginRedirectUri;
            this.thirdLoginScope = thirdLoginScope;
            return this;
        }

        /**
         * 设置日志级别
         *
         * @param logLevel 日志级别
         * @return LoginSdk.LoginConfig
         */
        public LoginConfig setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * 设置自定义日志输出
         * @param logger 自定义Log输出
         * @return LoginConfig
         */
        public LoginConfig setLogger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * 设置验证码加密验证的密钥
         * @param shieldPrivateKey 验证码加密验证的密钥
         * @return LoginConfig
         */
        public LoginConfig setShieldPrivateKey(String shieldPrivateKey) {
            // Stored into LoginConstants.shieldPrivateKey during register().
            this.shieldPrivateKey = shieldPrivateKey;
            return this;
        }

        /**
         * 设置地理位置服务信息
         * @param locationIdentifier 地理位置服务标记
         * @param locationSecret 地理位置服务鉴权信息
         * @return LoginConfig
         */
        public LoginConfig setLocationInfo(String locationIdentifier, String locationSecret) {
            // Both values are passed to SpInitializer when register() runs.
            this.locationIdentifier = locationIdentifier;
            this.locationSecret = locationSecret;
            return this;
        }

        /**
         * 设置logo资源ID
         * @param logoResIdConfig logo资源ID
         * @return LoginConfig
         */
        public LoginConfig setLogoResId(int logoResIdConfig) {
            this.logoResIdConfig = logoResIdConfig;
            return this;
        }

        /**
         * 设置登录Action日志输出对象
         * @param loginActionLogger 登录Action日志输出对象
         * @return LoginConfig
         */
        public LoginConfig setLoginActionLog(ILoginAction loginActionLogger) {
            // Handed to ActionTracker.setLoginAction() during register().
            this.loginActionLogger = loginActionLogger;
            return this;
        }

        /**
         * 设置needRegisterWrite标记
         * @param needRegisterWrite needRegisterWrite标记
         * @return LoginConfig
         */
        public LoginConfig setNeedRegisterWrite(boolean needRegisterWrite) {
            // Copied to LoginConstants.needRegisterWrite during register(); it defaults to false.
            this.needRegisterWrite = needRegisterWrite;
            return this;
        }
    }

    /**
     * 登录SDK初始化回调
     */
    public interface RegisterCallback {

        /**
         * SDK已初始化时回调
         * @see LoginSdk
         */
        void onInitialized();
    }

}
