package com.dortefen.wmda.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's collection config. No config host is named for this app, so the config is the one kept
 * on the device (collection on unless a stored config turned it off); load() marks it complete.
 */
public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();
    private SharedPreferences preferences;
    private volatile boolean complete;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("wmda_remote_config", Context.MODE_PRIVATE);
    }

    public void load() {
        complete = preferences != null && preferences.getBoolean("collect", true);
    }

    /** True once the config has loaded with collection on. */
    public boolean isComplete() {
        return complete;
    }
}
