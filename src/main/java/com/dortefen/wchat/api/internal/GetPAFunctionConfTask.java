/*
 * Captures a PAId, a version number and a callback, and on run() passes them to
 * ContactsImp.GetPAFunctionConfAsync. The result is delivered through the callback, not returned.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetPAFunctionConfTask implements Runnable {
    final ContactsImp internalContacts;
    final String PAId;
    final int version;
    final Define.GetPAFunctionConfCb getPAFunCb;

    GetPAFunctionConfTask(ContactsImp internalContacts, String PAId, int version, Define.GetPAFunctionConfCb getPAFunCb) {
        this.internalContacts = internalContacts;
        this.PAId = PAId;
        this.version = version;
        this.getPAFunCb = getPAFunCb;
    }

    @Override
    public void run() {
        internalContacts.GetPAFunctionConfAsync(PAId, version, getPAFunCb);
    }
}
