/*
 * Implements LoginCallback with empty bodies, so a host subclass overrides only the results it
 * cares about and the rest are ignored.
 */
package com.dortefen.loginsdk.external;

import android.support.annotation.Nullable;

import com.dortefen.loginsdk.model.LoginSDKBean;

import java.util.Map;

/**
 * LoginCallback 的空实现，接入方只重写关心的回调
 */
public class SimpleLoginCallback implements LoginCallback {

    /**
     * Success and failure of the main login both arrive here; loginSDKBean may be null, so an
     * override must check it before reading it.
     */
    @Override
    public void onLogin58Finished(boolean isSuccess, String message, @Nullable LoginSDKBean loginSDKBean) {
    }

    @Override
    public void onWXAuthUploaded(boolean isSuccess, String message) {
    }

    @Override
    public void onQQAuthCallback(boolean isSuccess, String message) {
    }

    @Override
    public void onFaceUploaded(boolean isSuccess, String message) {
    }

    /**
     * loginSDKBean may be null here as well, including on success paths an override does not
     * expect.
     */
    @Override
    public void onFetchUserInfoFinished(boolean isSuccess, String message, @Nullable LoginSDKBean loginSDKBean) {
    }

    @Override
    public void onLogoutFinished(boolean isSuccess, String message) {
    }

    /**
     * Error reports carry a code and message; ex and params may each be null.
     */
    @Override
    public void onInstantErrorLog(int errorCode, String msg, @Nullable Throwable ex, @Nullable Map<String, Object> params) {
    }

    @Override
    public void onResetPasswordFinished(boolean isSuccess, String message) {
    }

    @Override
    public void onBindPhoneFinished(boolean isSuccess, String message) {
    }

    @Override
    public void onUnBindPhoneFinished(boolean isSuccess, String message) {
    }

    @Override
    public void onSMSCodeSendFinished(boolean isSuccess, String message, int dailyTotal, String limit) {
    }

    @Override
    public void onUnbindThird(boolean success, String message) {
    }

    @Override
    public void onSocialAccountBound(boolean success, String message) {
    }

    @Override
    public void onCheckPPUFinished(boolean success, String message, @Nullable LoginSDKBean loginSDKBean) {
    }
}
