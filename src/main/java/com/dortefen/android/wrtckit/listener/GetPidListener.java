package com.dortefen.android.wrtckit.listener;

/**
 * Receives the pid that the app's server gives for a phone ("IP") call to a user.
 */
public interface GetPidListener {
    void onGetPid(int errorCode, String errorMessage, String userId, String pid);
}
