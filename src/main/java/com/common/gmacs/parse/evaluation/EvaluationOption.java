/*
 * Adds optional remark settings to an evaluation option. encode writes a nested "remark_info"
 * object only when mRemarkInfo is set, and decode creates a new RemarkInfo only when that key
 * holds an object.
 */
package com.common.gmacs.parse.evaluation;


import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationOption extends BaseEvaluationOption {

    public RemarkInfo mRemarkInfo;

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = super.encode();
        if (mRemarkInfo != null) {
            JSONObject jo = mRemarkInfo.encode();
            try {
                jsonObject.put("remark_info", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        // Unlike the parent's null guard, this line always runs, so decode needs a non-null
        // argument.
        JSONObject jo = jsonObject.optJSONObject("remark_info");
        if (jo != null) {
            mRemarkInfo = new RemarkInfo();
            mRemarkInfo.decode(jo);
        }
    }
}
