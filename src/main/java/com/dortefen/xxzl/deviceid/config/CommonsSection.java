/*
 * Reads the "commons_fd" id list from the commons part of the configuration, or returns an empty
 * list when that part is absent.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONObject;

public class CommonsSection extends ConfigSection {

    public CommonsSection(JSONObject rootConfig) {
        super(rootConfig);
    }

    @Override
    public int[] getIds() {
        if (config == null) return new int[0];
        else return parseIds(config.optJSONArray("commons_fd"));
    }
}
