package com.dortefen.loginsdk.external;

import android.support.annotation.Nullable;

import com.dortefen.loginsdk.model.LoginSDKBean;

import java.util.Map;

/**
 * 所有方面回调的统一接口
 */

public interface LoginCallback {

    /**
     * 登录完成通知方法
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     * @param loginSDKBean 附加返回数据
     */
    void onLogin58Finished(boolean isSuccess, String message, @Nullable LoginSDKBean loginSDKBean);

    /**
     * 微信授权登录回调
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onWXAuthUploaded(boolean isSuccess, String message);

    /**
     * QQ授权登录回调
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onQQAuthCallback(boolean isSuccess, String message);

    /**
     * 头像操作完成通知
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onFaceUploaded(boolean isSuccess, String message);

    /**
     * 获取用户信息完成通知
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     * @param loginSDKBean 附加返回数据
     */
    void onFetchUserInfoFinished(boolean isSuccess, String message, @Nullable LoginSDKBean loginSDKBean);

    /**
     * 注销用户信息完成通知
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onLogoutFinished(boolean isSuccess, String message);

    /**
     * 错误发生时的自定义参数埋点日志
     * @param errorCode 错误码
     * @param msg 错误信息
     * @param ex 错误异常
     * @param params 自定义参数
     */
    void onInstantErrorLog(int errorCode, String msg, @Nullable Throwable ex, @Nullable Map<String, Object> params);

    /**
     * 用户重置密码完成的回调
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onResetPasswordFinished(boolean isSuccess, String message);

    /**
     * 绑定手机完成通知
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onBindPhoneFinished(boolean isSuccess, String message);

    /**
     * 解绑定手机完成通知
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     */
    void onUnBindPhoneFinished(boolean isSuccess, String message);

    /**
     * 短信发送完成
     * @param isSuccess 是否成功
     * @param message 附加信息,失败时为异常信息
     * @param dailyTotal 当日发送总数
     * @param limit 最大发送限制
     */
    void onSMSCodeSendFinished(boolean isSuccess, String message, int dailyTotal, String limit);

    /**
     * 第三方登录解绑定的回调
     * @param success 是否成功
     * @param message message
     */
    void onUnbindThird(boolean success, String message);

    /**
     * 第三方网站账号绑定回调
     * @param success 是否成功
     * @param message message
     */
    void onSocialAccountBound(boolean success, String message);

    /**
     * Reports the end of a PPU check. The bean may be null, so implementations must check it
     * before reading any field. As with the other methods here, the message carries the error text
     * when success is false.
     */
    void onCheckPPUFinished(boolean success, String message, @Nullable LoginSDKBean loginSDKBean);
}
