/*
 * Stores a contact's remark name, its spelling and a note, and converts them to and from a single
 * JSON string keyed by remark_name, remark_spell and remark_info.
 */
package com.common.gmacs.parse.contact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注：备注名、其拼音及备注说明，以JSON串存取
 */
public class Remark {
    public String remark_name;
    public String remark_spell;
    public String remark_info;

    public void parseFromJsonString(String json) {
        // Null or empty input leaves the current fields unchanged. So does malformed JSON, because
        // the JSONObject constructor throws before any field is assigned.
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString yields an empty string for a missing key, so after a successful parse no
            // field is null.
            remark_name = object.optString("remark_name");
            remark_spell = object.optString("remark_spell");
            remark_info = object.optString("remark_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编码为JSON串
     */
    public String getRemark() {
        JSONObject object = new JSONObject();
        try {
            // Null fields are written as empty strings, so decoding the result gives "" where
            // there was null.
            object.put("remark_name", remark_name == null ? "" : remark_name);
            object.put("remark_spell", remark_spell == null ? "" : remark_spell);
            object.put("remark_info", remark_info == null ? "" : remark_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
