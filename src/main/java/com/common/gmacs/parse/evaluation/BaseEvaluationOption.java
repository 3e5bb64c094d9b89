/*
 * Holds a title, index, level and a list of label strings for one evaluation option, read from and
 * written to the keys "title", "idx", "level" and "labels". decode builds a fresh label list on
 * each non-null call. encode writes a null title as "" and null labels as an empty array, so every
 * key is present in its output.
 */
package com.common.gmacs.parse.evaluation;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用途：基础-评价选项
 */

public class BaseEvaluationOption implements IEvaluationAction {
    public String mTitle;
    public int mIndex;
    public int mLevel;
    public ArrayList<String> mLabels;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            mTitle = jsonObject.optString("title");
            mIndex = jsonObject.optInt("idx");
            ArrayList<String> labels = new ArrayList<>();
            JSONArray tags = jsonObject.optJSONArray("labels");
            // A missing or non-array "labels" value leaves the loop without running, so mLabels
            // becomes an empty list and is non-null after any non-null decode.
            for (int i = 0; tags != null && i < tags.length(); i++) {
                labels.add(tags.optString(i));
            }
            mLevel = jsonObject.optInt("level");
            mLabels = labels;
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mTitle == null ? "" : mTitle);
            jsonObject.put("idx", mIndex);
            jsonObject.put("level", mLevel);
            JSONArray tags = new JSONArray();
            for (int i = 0; mLabels != null && i < mLabels.size(); i++) {
                tags.put(mLabels.get(i));
            }
            jsonObject.put("labels", tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
