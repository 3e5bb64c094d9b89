/*
 * Simulator settings: getIds is always empty, so isEnabled always returns false here. The "sim_sw"
 * switch is on when it equals 1 or is missing.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONObject;

public class SimulatorSection extends ConfigSection {
    public SimulatorSection(JSONObject rootConfig) {
        super(rootConfig);
    }

    @Override
    public int[] getIds() {
        return new int[0];
    }

    public boolean isSimSwitchOn() {
        if (config == null) return true;
        else return config.optInt("sim_sw", 1) == 1;
    }
}
