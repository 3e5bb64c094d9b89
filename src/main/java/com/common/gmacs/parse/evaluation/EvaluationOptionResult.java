/*
 * Extends the base option with a remark string for the option result sent in card1 and card2.
 * decode reads it from "remark", and encode writes it, using "" when the remark is null.
 */
package com.common.gmacs.parse.evaluation;


import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用途：评价发送card1、2的选项result
 */

public class EvaluationOptionResult extends BaseEvaluationOption {

    public String mRemark;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            super.decode(jsonObject);
            // A missing "remark" key gives optString's default of "" rather than null.
            mRemark = jsonObject.optString("remark");
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = super.encode();
        if (jsonObject != null) {
            try {
                jsonObject.put("remark", mRemark == null ? "" : mRemark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
