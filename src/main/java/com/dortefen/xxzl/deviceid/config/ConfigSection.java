/*
 * Base for configuration sections: each subclass supplies a list of numeric ids, and isEnabled
 * checks whether a key's index from KeyIndexTable appears in that list.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ConfigSection {
    protected JSONObject config;
    private int[] ids = null;

    ConfigSection(JSONObject rootConfig) {
        config = rootConfig;
    }

    public abstract int[] getIds();

    /**
     * The ids are fetched once per section object and then cached. A key unknown to KeyIndexTable
     * gives -1 and is never enabled.
     */
    public boolean isEnabled(String key) {
        if (ids == null) {
            ids = getIds();
        }
        int index = KeyIndexTable.getIndex(key);
        if (index >= 0) {
            for (int cid : ids) {
                if (index == cid)
                    return true;
            }
        }
        return false;
    }

    /**
     * Non-integer entries become 0 through optInt.
     */
    public int[] parseIds(JSONArray array) {
        if (array == null) {
            return new int[0];
        } else {
            int[] result = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optInt(i);
            }
            return result;
        }

    }
}
