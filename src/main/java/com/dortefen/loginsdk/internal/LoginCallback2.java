package com.dortefen.loginsdk.internal;

/**
 * 登录/注册页面把结果交给宿主 Activity：0 成功，1 失败，2 取消
 */
public interface LoginCallback2 {
    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = 1;
    int RESULT_CANCELLED = 2;

    void onLoginResult(int result, String msg);
}
