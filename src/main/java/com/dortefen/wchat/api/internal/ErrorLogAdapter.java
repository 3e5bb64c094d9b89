/*
 * Sends LogWriter error reports to Android logcat. Each error string is written at error level,
 * tagged with the simple name of ClientInternal.
 */
package com.dortefen.wchat.api.internal;

import android.util.Log;

import com.dortefen.wchat.api.utils.log.LogWriter;

class ErrorLogAdapter implements LogWriter.ErrorListener {

    final ClientInternal clientInternal;

    ErrorLogAdapter(ClientInternal clientInternal) {
        this.clientInternal = clientInternal;
    }

    @Override
    public void onError(String error) {
        Log.e(ClientInternal.class.getSimpleName(), error);
    }
}
