/*
 * Forwards talk ids and an error-only callback to RecentTalkImp.deleteTalksAsync when run. Unlike
 * the message-type tasks, a null ids array is passed on as null.
 */
package com.dortefen.wchat.api.internal;

class DeleteTalksTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String[] ids;
    final com.dortefen.wchat.api.Define.ErrorOnlyCb cb;

    DeleteTalksTask(RecentTalkImp recentTalkImp, String[] ids, com.dortefen.wchat.api.Define.ErrorOnlyCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.ids = ids;
        this.cb = cb;
    }

    @Override
    public void run() {
        recentTalkImp.deleteTalksAsync(ids, cb);
    }
}
