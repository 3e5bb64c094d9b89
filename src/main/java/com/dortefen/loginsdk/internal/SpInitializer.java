/*
 * Initialises the LoginPrefs storage with the application context and then sets its key and file
 * name from the values held by this initializer. process returns false, after logging, if any of
 * these calls throws.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

/**
 *
 * sp存储初始化
 */

public class SpInitializer implements InitProcessor {
    private String prefsName;
    private String prefsKey;

    /**
     * The context parameter is not stored; process uses the context it is given instead.
     */
    public SpInitializer(@NonNull Context context, String prefsName, String prefsKey) {
        this.prefsName = prefsName;
        this.prefsKey = prefsKey;
    }

    @Override
    public boolean process(Context context) {
        try {
            LoginPrefs.init(context.getApplicationContext());
            LoginPrefs.setPrefsKey(prefsKey);
            LoginPrefs.setPrefsName(prefsName);

            return true;
        } catch (Exception e) {
            LoginLog.logMessageError("init sp failed", e);
        }
        return false;
    }
}
