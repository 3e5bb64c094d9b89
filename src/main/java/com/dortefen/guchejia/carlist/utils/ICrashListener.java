package com.dortefen.guchejia.carlist.utils;

/**
 * Receives caught UI crashes to report.
 */
public interface ICrashListener {
    void sendToBugly(Throwable exception);
}
