/*
 * Holds whether a remark is required and its maximum count as plain integers under "required" and
 * "max_count". decode expects a non-null object, and missing keys become 0 through optInt.
 */
package com.common.gmacs.parse.evaluation;


import org.json.JSONException;
import org.json.JSONObject;

public class RemarkInfo implements IEvaluationAction {
    public int mRequired;
    public int mMaxCount;

    @Override
    public void decode(JSONObject jsonObject) {
        mRequired = jsonObject.optInt("required");
        mMaxCount = jsonObject.optInt("max_count");
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("required", mRequired);
            jsonObject.put("max_count", mMaxCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
