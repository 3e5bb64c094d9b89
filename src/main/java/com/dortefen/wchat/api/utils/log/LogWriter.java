/*
 * Forwards error text to the listener given at construction; with a null listener every message is
 * dropped, since nothing else is written.
 */
package com.dortefen.wchat.api.utils.log;

/**
 * Writes loader messages; errors go to the listener.
 */
public class LogWriter {

    public interface ErrorListener {
        void onError(String error);
    }

    private final ErrorListener listener;

    public LogWriter(ErrorListener listener) {
        this.listener = listener;
    }

    public void error(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
