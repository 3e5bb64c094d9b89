/*
 * Runs a paged search: run() forwards the word, offset and limit, in that order, plus a
 * SearchResultCb, to UniversalToolsImp.globalSearchN. Offset and limit are not range-checked here.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GlobalSearchTask implements Runnable {
    final UniversalToolsImp universalToolsImp;
    final String word;
    final int offset;
    final int limit;
    final Define.SearchResultCb cb;

    GlobalSearchTask(UniversalToolsImp universalToolsImp, String word, int offset, int limit, Define.SearchResultCb cb) {
        this.universalToolsImp = universalToolsImp;
        this.word = word;
        this.offset = offset;
        this.limit = limit;
        this.cb = cb;
    }

    @Override
    public void run() {
        universalToolsImp.globalSearchN(word, offset, limit, cb);
    }
}
