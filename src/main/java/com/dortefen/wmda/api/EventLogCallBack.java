package com.dortefen.wmda.api;

/**
 * Receives the SDK's log lines when set on {@link WMDAConfig}.
 */
public interface EventLogCallBack {
    void onEventLog(String message);

    void onEventLog(String message, Throwable throwable);
}
