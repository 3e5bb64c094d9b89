/*
 * Report settings: ids come from "rep_fd", and the "rep_sw" switch counts as on only when it
 * equals 1. The switch defaults to on when the section or key is missing.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONObject;

public class ReportSection extends ConfigSection {
    public ReportSection(JSONObject rootConfig) {
        super(rootConfig);
    }

    @Override
    public int[] getIds() {
        if (config == null) return new int[0];
        else return parseIds(config.optJSONArray("rep_fd"));
    }

    public boolean isReportSwitchOn() {
        if (config == null) return true;
        else return config.optInt("rep_sw", 1) == 1;
    }
}
