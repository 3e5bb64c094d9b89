/*
 * Holds a title and index for one evaluation dimension and maps them to and from JSON under the
 * keys "title" and "idx"; decode ignores a null object and leaves the fields unchanged.
 */
package com.common.gmacs.parse.evaluation;


import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用途：基础-评价维度
 */

public class BaseEvaluationDimension implements IEvaluationAction {
    public String mTitle;
    public int mIndex;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            mTitle = jsonObject.optString("title");
            mIndex = jsonObject.optInt("idx");
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null mTitle removes the key, so the encoded object then has
            // no "title" entry.
            jsonObject.put("title", mTitle);
            jsonObject.put("idx", mIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
