package com.dortefen.wrtc.api;

import java.util.Map;

/** Stand-in for the RTC SDK: its log lines and log events. */
public interface OnLoggingCallback {
    void onLogCallBack(String msg);

    void onLogEventCallBack(Map<String, String> eventInfo);
}
