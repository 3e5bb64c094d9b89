/*
 * Caches one user's info by id and source and forwards each change to its subscribers. The first
 * subscriber registers the bean with ContactsManager for change callbacks, and removing the last
 * one unregisters it. A new subscriber receives the cached info at once, or triggers a local
 * lookup that falls back to fetching the latest info when nothing is found.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class UserInfoCacheBean implements ContactsManager.UserInfoChangeCb {

    String id;
    int source;
    UserInfo userInfo;

    private final Set<IUserInfoSubscriber> subscribers = new HashSet<>();

    UserInfoCacheBean(String id, int source) {
        this.id = id;
        this.source = source;
    }

    boolean isEmpty() {
        return subscribers.isEmpty();
    }

    @Override
    public void onUserInfoChanged(UserInfo changedUserInfo) {
        // The new value is stored before notifying, so later subscribers get it immediately from
        // addSubscriber.
        this.userInfo = changedUserInfo;
        synchronized (subscribers) {
            for (IUserInfoSubscriber subscriber : subscribers) {
                subscriber.onUserInfoChanged(this.userInfo);
            }
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        onUserInfoChanged(userInfo);
    }

    void addSubscriber(IUserInfoSubscriber subscriber) {
        if (subscriber != null) {
            // Registration is checked before adding, so it occurs only for the first subscriber.
            if (isEmpty()) {
                ContactsManager.getInstance().registerUserInfoChange(id, source, this);
            }
            synchronized (subscribers) {
                subscribers.add(subscriber);
            }
            if (userInfo != null) {
                subscriber.onUserInfoChanged(this.userInfo);
            } else {
                final HashSet<Pair> pairs = new HashSet<>(1);
                pairs.add(new Pair(id, source));
                ContactsManager.getInstance().getLocalUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
                    @Override
                    public void onGetUserInfoBatch(int errCode, String msg, List<UserInfo> userInfoList) {
                        // A successful non-empty local result goes through updateUserInfo, which
                        // subclasses may override; otherwise the latest info is requested with no
                        // callback.
                        if (errCode == 0 && userInfoList != null && !userInfoList.isEmpty()) {
                            updateUserInfo(userInfoList.get(0));
                        } else {
                            ContactsManager.getInstance().getLatestUserInfoBatchAsync(pairs, null);
                        }
                    }
                });
            }
        }
    }

    void removeSubscriber(IUserInfoSubscriber subscriber) {
        if (subscriber != null) {
            synchronized (subscribers) {
                subscribers.remove(subscriber);
            }
            if (isEmpty()) {
                ContactsManager.getInstance().unRegisterUserInfoChange(id, source, this);
            }
        }
    }
}
