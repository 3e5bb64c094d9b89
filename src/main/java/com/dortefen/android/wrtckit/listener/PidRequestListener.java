package com.dortefen.android.wrtckit.listener;

/**
 * The app asks its server for a user's pid when a call needs one, and answers the listener.
 */
public interface PidRequestListener {
    void onRequestPid(String userId, GetPidListener listener);
}
