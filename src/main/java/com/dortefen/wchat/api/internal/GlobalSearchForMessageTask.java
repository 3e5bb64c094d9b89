/*
 * Captures a search word, offset, talk id and frequency and forwards them, in the order the
 * constructor takes them, to UniversalToolsImp.globalSearchForMessage. Results reach the
 * SearchForMessageCb through that method.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GlobalSearchForMessageTask implements Runnable {
    final UniversalToolsImp universalToolsImp;
    final String word;
    final int offset;
    final String talkId;
    final int frequency;
    final Define.SearchForMessageCb cb;

    GlobalSearchForMessageTask(UniversalToolsImp universalToolsImp, String word, int offset, String talkId, int frequency, Define.SearchForMessageCb cb) {
        this.universalToolsImp = universalToolsImp;
        this.word = word;
        this.offset = offset;
        this.talkId = talkId;
        this.frequency = frequency;
        this.cb = cb;
    }

    @Override
    public void run() {
        universalToolsImp.globalSearchForMessage(word, offset, talkId, frequency, cb);
    }
}
