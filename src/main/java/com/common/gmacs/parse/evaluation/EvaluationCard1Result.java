/*
 * Wraps the option chosen on card1 and an extra string. decode reads the option from
 * "selected_option" through EvaluationOptionResult, and encode writes it back under the same key.
 */
package com.common.gmacs.parse.evaluation;


import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用途：评价-发送card1
 */

public class EvaluationCard1Result implements IEvaluationAction {

    public EvaluationOptionResult mSelectOption;
    public String mExtra;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            mExtra = jsonObject.optString("extra");
            EvaluationOptionResult option = new EvaluationOptionResult();
            JSONObject jo = jsonObject.optJSONObject("selected_option");
            // mSelectOption is replaced only when "selected_option" holds an object; otherwise it
            // keeps its previous value, which may be null.
            if (jo != null) {
                option.decode(jo);
                mSelectOption = option;
            }
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        // mSelectOption must be set before encode is called, since it is dereferenced here outside
        // the try.
        JSONObject jo = mSelectOption.encode();
        try {
            jsonObject.put("selected_option", jo);
            jsonObject.put("extra", mExtra == null ? "" : mExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
