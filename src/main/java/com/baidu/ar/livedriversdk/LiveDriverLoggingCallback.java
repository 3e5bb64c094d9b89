/*
 * Adapter that receives native log callbacks through the `ILoggingCallback` overrides and forwards
 * each message, by level, to a listener; with a null listener messages are dropped.
 */
package com.baidu.ar.livedriversdk;

final class LiveDriverLoggingCallback extends ILoggingCallback {

    private LoggingCallbackListener listener;

    LiveDriverLoggingCallback(LoggingCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void LogError(String str) {
        if (listener != null) {
            listener.onLogError(str);
        }
    }

    @Override
    public void LogInfo(String str) {
        if (listener != null) {
            listener.onLogInfo(str);
        }
    }

    @Override
    public void LogWarning(String str) {
        if (listener != null) {
            listener.onLogWarning(str);
        }
    }

    /**
     * Implemented by `LiveDriverLoggingComponent`, which turns each call into Handler messages.
     */
    interface LoggingCallbackListener {
        void onLogError(String str);

        void onLogInfo(String str);

        void onLogWarning(String str);
    }

}
