package com.dortefen.xxzl.deviceid.vm;

import com.dortefen.deviceid.utils.FileUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scores files that only emulators have, from the VM key config: each existing path of the base
 * keys' "key_file" adds 100; each vendor entry ({"files": [...], "score": n}) adds its score
 * (100 when none is given) once one of its files exists.
 */
public class VmKeyFileScorer {

    public int scoreBaseKeys(JSONObject baseKey) {
        if (baseKey == null) {
            return 0;
        }
        JSONArray files = baseKey.optJSONArray("key_file");
        int score = 0;
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                if (FileUtil2.fileExists(files.optString(i))) {
                    score += 100;
                }
            }
        }
        return score;
    }

    public int scoreVendorKeys(JSONArray vendorKeys) {
        if (vendorKeys == null) {
            return 0;
        }
        int score = 0;
        for (int i = 0; i < vendorKeys.length(); i++) {
            JSONObject vendor = vendorKeys.optJSONObject(i);
            if (vendor == null) {
                continue;
            }
            JSONArray files = vendor.optJSONArray("files");
            if (files == null) {
                continue;
            }
            for (int j = 0; j < files.length(); j++) {
                if (FileUtil2.fileExists(files.optString(j))) {
                    score += vendor.optInt("score", 100);
                    break;
                }
            }
        }
        return score;
    }
}
