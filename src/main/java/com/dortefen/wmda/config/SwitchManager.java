package com.dortefen.wmda.config;

import com.dortefen.wmda.core.RemoteConfigManager;

/**
 * The collection switch: page events are collected once the SDK's config has loaded.
 */
public class SwitchManager {
    private static final SwitchManager instance = new SwitchManager();

    public static SwitchManager getInstance() {
        return instance;
    }

    public boolean isComplete() {
        return RemoteConfigManager.getInstance().isComplete();
    }
}
