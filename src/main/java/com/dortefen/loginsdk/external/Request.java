/*
 * Carries one SDK request as an operation code plus a Bundle of page options. Builder fills its
 * own Bundle, and create copies that Bundle into a new Request. Request is Parcelable so it can
 * travel inside an Intent. After dispatch, release drops the Bundle, while getParams keeps
 * returning a usable, empty one.
 */
package com.dortefen.loginsdk.external;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接入方发起的一次登录SDK请求：操作码(operate)和页面参数(params)。
 * 参数存放在 Bundle 中，key 以 "com.dortefen:loginsdk:" 开头，页面直接把它作为 arguments 使用。
 */
public class Request implements Parcelable {

    public static final String KEY_LOGO_RES = "com.dortefen:loginsdk:logo_res";
    public static final String KEY_SOCIAL_ENTRANCE = "com.dortefen:loginsdk:is_social_entrance_enable";
    public static final String KEY_CLOSE_ENABLE = "com.dortefen:loginsdk:is_close_enable";
    public static final String KEY_WAIT_SECONDS = "com.dortefen:loginsdk:is_is_wait_seconds_before_finish_ui";
    public static final String KEY_REGISTER_LOGIN = "com.dortefen:loginsdk:is_register_login_enable";
    public static final String KEY_JUMP_URL = "com.dortefen:loginsdk:jump_login_url";
    public static final String KEY_JUMP_TITLE = "com.dortefen:loginsdk:jump_login_title";
    public static final String KEY_FLAGS = "com.dortefen:loginsdk:flags";

    /**
     * Operation code, 1 unless Builder.setOperate changes it; IntentFactory maps codes to pages.
     */
    private int operate;
    private Bundle params;

    private Request(int operate, Bundle params) {
        this.operate = operate;
        this.params = params;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the class loader lets the
     * Bundle unmarshal its values.
     */
    protected Request(Parcel in) {
        operate = in.readInt();
        params = in.readBundle(getClass().getClassLoader());
    }

    public int getOperate() {
        return operate;
    }

    /**
     * 请求被释放后返回空的 Bundle
     */
    public Bundle getParams() {
        // Lazy creation means callers never see null, even after release; a released request
        // yields a fresh empty Bundle.
        if (params == null) {
            params = new Bundle();
        }
        return params;
    }

    /**
     * 请求分发之后释放参数；页面拿到的是 Intent 中的副本
     */
    public void release() {
        params = null;
    }

    @Override
    public String toString() {
        return "Request{operate=" + operate + ", params=" + params + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operate);
        // Writes through getParams so that a released request still parcels an empty Bundle rather
        // than null.
        dest.writeBundle(getParams());
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    public static class Builder {
        /**
         * Default operation 1, which IntentFactory maps to the login page.
         */
        private int operate = 1;
        private final Bundle params = new Bundle();

        public Builder setOperate(int operate) {
            this.operate = operate;
            return this;
        }

        public Builder setLogoResId(int logoResId) {
            params.putInt(KEY_LOGO_RES, logoResId);
            return this;
        }

        public Builder setSocialEntranceEnable(boolean enable) {
            params.putBoolean(KEY_SOCIAL_ENTRANCE, enable);
            return this;
        }

        public Builder setCloseButtonEnable(boolean enable) {
            params.putBoolean(KEY_CLOSE_ENABLE, enable);
            return this;
        }

        public Builder setWaitSecondsAfterLoginSucceed(boolean wait) {
            params.putBoolean(KEY_WAIT_SECONDS, wait);
            return this;
        }

        public Builder setRegisterLoginEnable(boolean enable) {
            params.putBoolean(KEY_REGISTER_LOGIN, enable);
            return this;
        }

        public Builder setJumpLoginUrl(String url) {
            params.putString(KEY_JUMP_URL, url);
            return this;
        }

        public Builder setJumpLoginTitle(String title) {
            params.putString(KEY_JUMP_TITLE, title);
            return this;
        }

        public Request create() {
            // Copies the Bundle so that later setter calls on this Builder do not change Requests
            // already created; one Builder can therefore produce several Requests.
            return new Request(operate, new Bundle(params));
        }
    }
}
