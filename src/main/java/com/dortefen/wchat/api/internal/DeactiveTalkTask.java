/*
 * Holds back RecentTalkImp.deactiveTalk for one talk, given by id and type. It has the same fields
 * and forwarding as ActiveTalkTask.
 */
package com.dortefen.wchat.api.internal;

class DeactiveTalkTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String id;
    final int type;

    DeactiveTalkTask(RecentTalkImp recentTalkImp, String id, int type) {
        this.recentTalkImp = recentTalkImp;
        this.id = id;
        this.type = type;
    }

    @Override
    public void run() {
        recentTalkImp.deactiveTalk(id, type);
    }
}
