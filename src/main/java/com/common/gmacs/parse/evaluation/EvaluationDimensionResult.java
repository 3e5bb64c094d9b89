/*
 * Extends the base dimension with an integer score stored under "score". Both decode and encode
 * call the parent first, so title and index are handled the same way before the score is added.
 */
package com.common.gmacs.parse.evaluation;


import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用途：评价-发送card2维度结果
 */

public class EvaluationDimensionResult extends BaseEvaluationDimension {
    public int mScore;

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            mScore = jsonObject.optInt("score");
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = super.encode();
        try {
            jsonObject.put("score", mScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
