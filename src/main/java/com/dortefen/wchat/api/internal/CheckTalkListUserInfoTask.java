/*
 * Wraps one no-argument call to RecentTalkImp.checkTalkListUserInfo so that it can be scheduled as
 * a Runnable.
 */
package com.dortefen.wchat.api.internal;

class CheckTalkListUserInfoTask implements Runnable {
    final RecentTalkImp recentTalkImpl;

    CheckTalkListUserInfoTask(RecentTalkImp recentTalkImpl) {
        this.recentTalkImpl = recentTalkImpl;
    }

    @Override
    public void run() {
        recentTalkImpl.checkTalkListUserInfo();
    }
}
