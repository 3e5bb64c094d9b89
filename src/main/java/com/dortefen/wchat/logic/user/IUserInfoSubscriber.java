package com.dortefen.wchat.logic.user;

import android.support.annotation.WorkerThread;

import com.common.gmacs.parse.contact.UserInfo;

/**
 * Told of the user (or group) info it subscribed to, on a worker thread.
 */
public interface IUserInfoSubscriber {

    @WorkerThread
    void onUserInfoChanged(UserInfo userInfo);
}
