/*
 * Carries a card2 evaluation made of a remark, an extra string and a list of scored dimensions.
 * decode turns each entry of "dimensions" into an EvaluationDimensionResult and stores it in a
 * list typed as the base dimension class. encode calls each element's own encode, so the
 * subclass's "score" key is included.
 */
package com.common.gmacs.parse.evaluation;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用途：评价-发送card2
 */

public class EvaluationCard2Result implements IEvaluationAction {
    public ArrayList<BaseEvaluationDimension> mDimensions;
    public String mRemark;
    public String mExtra;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            mExtra = jsonObject.optString("extra");
            mRemark = jsonObject.optString("remark");
            JSONArray dimensions = jsonObject.optJSONArray("dimensions");
            // The list is rebuilt on every non-null decode, so when "dimensions" is missing the
            // list is empty and earlier entries are dropped.
            mDimensions = new ArrayList<>();
            for (int i = 0; dimensions != null && i < dimensions.length(); i++) {
                EvaluationDimensionResult dimensionResult = new EvaluationDimensionResult();
                // A non-object entry yields null here, which the dimension's decode skips, so a
                // default dimension with null title and zero idx and score is still added.
                dimensionResult.decode(dimensions.optJSONObject(i));
                mDimensions.add(dimensionResult);
            }
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("extra", mExtra == null ? "" : mExtra);
            jsonObject.put("remark", mRemark == null ? "" : mRemark);
            // A null or empty list leaves out the "dimensions" key entirely, while remark and
            // extra are always written, falling back to "".
            if (mDimensions != null && mDimensions.size() != 0) {
                JSONArray dimensions = new JSONArray();
                for (int i = 0; i < mDimensions.size(); i++) {
                    dimensions.put(mDimensions.get(i).encode());
                }
                jsonObject.put("dimensions", dimensions);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
