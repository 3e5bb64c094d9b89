package com.dortefen.wmda.core;

import android.content.Context;

import java.util.UUID;

/**
 * A session lasts while events keep coming: one 30 minutes after the last starts a new session.
 */
public class SessionManager {
    private static final long TIMEOUT = 30 * 60 * 1000L;
    private static SessionManager instance;
    private String session;
    private long lastTime;

    private SessionManager(Context context) {
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public synchronized String getSession() {
        long now = System.currentTimeMillis();
        if (session == null || now - lastTime > TIMEOUT) {
            session = UUID.randomUUID().toString();
        }
        lastTime = now;
        return session;
    }
}
