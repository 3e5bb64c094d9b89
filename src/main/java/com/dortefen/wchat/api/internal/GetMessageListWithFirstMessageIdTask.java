/*
 * Holds back RecentTalkImp.getMessageListWithFirstMessageIdAsync for one talk, passing id, type,
 * localId, before and the callback in that order. All values are fixed at construction and none is
 * checked or adjusted here.
 */
package com.dortefen.wchat.api.internal;

class GetMessageListWithFirstMessageIdTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String id;
    final int type;
    final long localId;
    final int before;
    final com.dortefen.wchat.api.Define.getMsgsCallback cb;

    GetMessageListWithFirstMessageIdTask(RecentTalkImp recentTalkImp, String id, int type, long localId, int before, com.dortefen.wchat.api.Define.getMsgsCallback cb) {
        this.recentTalkImp = recentTalkImp;
        this.id = id;
        this.type = type;
        this.localId = localId;
        this.before = before;
        this.cb = cb;
    }

    @Override
    public void run() {
        recentTalkImp.getMessageListWithFirstMessageIdAsync(id, type, localId, before, cb);
    }
}
