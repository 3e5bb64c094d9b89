/*
 * Stores a draft for one talk: run() forwards talk id, talk type, message type, text, extra and an
 * error-only callback to RecentTalkImp.setDraftAsync. No argument is defaulted or checked here, so
 * a null text or extra reaches that method as null.
 */
package com.dortefen.wchat.api.internal;

class SetDraftTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String id;
    final int type;
    final int msgType;
    final String text;
    final String extra;
    final com.dortefen.wchat.api.Define.ErrorOnlyCb cb;

    SetDraftTask(RecentTalkImp recentTalkImp, String id, int type, int msgType, String text, String extra, com.dortefen.wchat.api.Define.ErrorOnlyCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.id = id;
        this.type = type;
        this.msgType = msgType;
        this.text = text;
        this.extra = extra;
        this.cb = cb;
    }

    @Override
    public void run() {
        recentTalkImp.setDraftAsync(id, type, msgType, text, extra, cb);
    }
}
