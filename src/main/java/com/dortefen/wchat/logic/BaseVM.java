/*
 * Holds a key fixed at construction plus the user id and source of the last login seen. init
 * registers one listener with ClientManager and, if a user is already logged in, records them and
 * calls onLogin; destroy removes that listener, so the two should be paired. The listener sorts
 * each status change into a logout, a switch to another user or source, or a login.
 */
package com.dortefen.wchat.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;

/**
 * Base of the view models: a key, login tracking (onLogin, onLogout, onSwitchAccount between
 * init and destroy) and posting to the UI thread.
 */
public abstract class BaseVM {

    /**
     * One Handler on the main looper, shared by every VM, carries the posts of runOnUiThread.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final String key;

    private String loginUserId;
    private int loginUserSource = -1;

    private final ClientManager.LoginStatusListener loginStatusListener = new ClientManager.LoginStatusListener() {
        @Override
        public void onLoginStatusChanged(String userId, int userSource, boolean isLogin) {
            // onLogout leaves loginUserId set, so after a logout a login by another user still
            // counts as a switch, and by the same user as a login.
            if (!isLogin) {
                onLogout();
            } else if (loginUserId != null && (!TextUtils.equals(loginUserId, userId) || loginUserSource != userSource)) {
                loginUserId = userId;
                loginUserSource = userSource;
                onSwitchAccount();
            } else {
                loginUserId = userId;
                loginUserSource = userSource;
                onLogin();
            }
        }
    };

    public BaseVM(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Starts tracking the login; a user already logged in counts as a login.
     */
    public void init() {
        ClientManager.getInstance().addLoginStatusListener(loginStatusListener);
        if (ClientManager.getInstance().isLoggedIn()) {
            loginUserId = ClientManager.getInstance().getUserId();
            loginUserSource = ClientManager.getInstance().getSource();
            onLogin();
        }
    }

    public void destroy() {
        ClientManager.getInstance().removeLoginStatusListener(loginStatusListener);
    }

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the runnable runs at once, before this method returns; from any
            // other thread it runs later, after this method has returned.
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    protected abstract void onLogin();

    protected abstract void onLogout();

    protected abstract void onSwitchAccount();
}
