/*
 * Persists a new PPU token in three places, in this order: login preferences, the UserCenter
 * instance, and a cookie sync. The sync pairs the token with the uid read back from preferences. A
 * null message changes nothing.
 */
package com.dortefen.loginsdk.business;

import android.app.Activity;

import com.dortefen.loginsdk.model.PpuResult;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.service.MessageHandlerBase;
import com.dortefen.loginsdk.utils.CookieStore;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

public class PpuSaveCtrl extends BusinessCtrl<PpuResult> {
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    private MessageHandlerBase handler;

    private Activity activity;

    public PpuSaveCtrl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(PpuResult msg) throws Exception {
        if (msg == null) return;

        String ppu = msg.getPpu();
        LoginPrefs.savePpu(ppu);
        UserCenter.getInstance(activity).setPpu(ppu);

        // The cookies go under the keys "uid" and "PPU", and the application context rather than
        // the activity is handed to the sync.
        Map<String, String> cookies = new HashMap<>();
        cookies.put("uid", LoginPrefs.getUid());
        cookies.put("PPU", ppu);
        CookieStore.syncCookies(activity.getApplicationContext(), cookies);
    }
}
