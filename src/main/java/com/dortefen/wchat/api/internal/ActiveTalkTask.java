/*
 * Holds back RecentTalkImp.activeTalk for one talk, given by id and type, until run() is called on
 * whichever thread executes this Runnable.
 */
package com.dortefen.wchat.api.internal;

class ActiveTalkTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String id;
    final int type;

    ActiveTalkTask(RecentTalkImp recentTalkImp, String id, int type) {
        this.recentTalkImp = recentTalkImp;
        this.id = id;
        this.type = type;
    }

    @Override
    public void run() {
        recentTalkImp.activeTalk(id, type);
    }
}
