/*
 * Reads a user id and source from the launching intent, then keeps that user's info current
 * through a watcher created in initData and released in onDestroy. Each update is stored in
 * userInfo and subclasses redraw it in updateUi on the UI thread. initData depends on isValidate
 * having already filled userId and source.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.android.gmacs.userinfo.UserInfoWatcher;
import com.common.gmacs.parse.contact.UserInfo;

public abstract class UserInfoBaseActivity extends BaseActivity implements UserInfoWatcher.UserInfoListener {
    protected UserInfo userInfo;
    private UserInfoWatcher presenter;
    protected String userId;
    protected int source;

    public static String countFetchInfoSyncName = "countFetchInfoSync";
    protected int minFetchLimit = Integer.MAX_VALUE;
    protected int maxFetchLimit = Integer.MAX_VALUE;

    @Override
    protected boolean isValidate(Intent intent) {
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            // A missing extra yields -1, which the check below rejects, as it does an empty
            // userId.
            source = intent.getIntExtra("userSource",-1);

            if (!TextUtils.isEmpty(userId) && source != -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initData() {
        presenter = new UserInfoWatcher(this, userId,source);
        presenter.registerEventBus();
        presenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is still null if initData never ran.
            presenter.onDestroy();
        }
    }

    @Override
    public void onUserInfoUpdated(final UserInfo userInfo) {
        // Updates that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        this.userInfo = userInfo;
        // updateUi is posted to the UI thread so subclasses can touch views from it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUi();
            }
        });

    }

    protected abstract void updateUi();
}
