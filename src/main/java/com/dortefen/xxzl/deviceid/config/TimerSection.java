/*
 * Timer settings read from the timer section, each with its own default when the section or key is
 * missing.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONObject;

public class TimerSection extends ConfigSection {
    public TimerSection(JSONObject rootConfig) {
        super(rootConfig);
    }

    @Override
    public int[] getIds() {
        if (config == null) return new int[0];
        else return parseIds(config.optJSONArray("tim_fd"));
    }

    public boolean isTimerSwitchOn() {
        if (config == null) return true;
        else return config.optInt("tim_sw", 1) == 1;
    }

    /**
     * Defaults to 60 * 60 = 3600.
     */
    public int getInterval() {
        if (config == null) return 60 * 60;
        else return config.optInt("tim_iv", 60 * 60);
    }

    /**
     * Integer.MAX_VALUE is the default, so a missing "tim_ct" sets no practical limit.
     */
    public int getCountLimit() {
        if (config == null) return Integer.MAX_VALUE;
        else return config.optInt("tim_ct", Integer.MAX_VALUE);
    }

}
