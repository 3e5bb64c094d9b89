package com.dortefen.wmda.api;

import com.dortefen.wmda.manager.WMDAManager;

/**
 * The SDK's public entry: the app calls these, and they hand on to {@link WMDAManager}.
 */
public class WMDA {

    public static void init(WMDAConfig config) {
        WMDAManager.init(config);
    }

    public static void setUserID(String userId) {
        WMDAManager.getInstance().setUserId(userId);
    }
}
