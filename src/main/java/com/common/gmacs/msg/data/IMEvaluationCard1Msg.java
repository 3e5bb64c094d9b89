/*
 * Satisfaction survey card in style 1. It holds a title, a status, a business scene, a list of
 * EvaluationOption choices and, once answered, an EvaluationCard1Result. decode and encode map
 * these to and from JSON and hand each option and the result to their own decode and encode.
 * mTemporary holds in-progress choices; the constructor sets it up, and neither decode nor encode
 * touches it.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;
import com.common.gmacs.parse.evaluation.EvaluationCard1Result;
import com.common.gmacs.parse.evaluation.EvaluationCard1Temporary;
import com.common.gmacs.parse.evaluation.EvaluationOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查卡片样式1
 */
public class IMEvaluationCard1Msg extends IMMessage {
    //评价选项
    public ArrayList<EvaluationOption> mEvaluationOptions;
    public EvaluationCard1Result mEvaluationResult;
    /**
     * Because copy is a shallow clone, a copied card shares this object with the original.
     */
    public EvaluationCard1Temporary mTemporary = new EvaluationCard1Temporary();
    public String mTitle;
    public int mStatus;
    public String mBusScene;


    /**
     * The card starts with option -1, no labels and an empty remark, so nothing is chosen yet.
     */
    public IMEvaluationCard1Msg() {
        super(MsgContentType.TYPE_EVALUATION_CARD1);
        mTemporary.mTemporaryOption = -1;//无状态
        mTemporary.mTemporaryLabels = new ArrayList<>();
        mTemporary.mTemporaryRemark = "";
    }

    @Override
    public void decode(JSONObject json) {
        //解析卡片基本信息
        mBusScene = json.optString("bus_scene");
        mTitle = json.optString("title");
        mStatus = json.optInt("status");
        extra = json.optString("extra");
        //解析评价选项
        JSONArray optionArray = json.optJSONArray("options");
        ArrayList<EvaluationOption> evaluationOptions = new ArrayList<>();
        // A missing options array yields an empty list, and entries that are not JSON objects are
        // skipped. Either way the old list is replaced.
        for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
            JSONObject optionObject = optionArray.optJSONObject(i);
            if (optionObject != null) {
                EvaluationOption evaluationOption = new EvaluationOption();
                evaluationOption.decode(optionObject);
                evaluationOptions.add(evaluationOption);
            }
        }
        this.mEvaluationOptions = evaluationOptions;
        //解析评价结果
        JSONObject resultObject = json.optJSONObject("result");
        // Without a result key, the current mEvaluationResult is left unchanged rather than
        // cleared.
        if (resultObject != null) {
            EvaluationCard1Result result = new EvaluationCard1Result();
            result.decode(resultObject);
            this.mEvaluationResult = result;
        }

    }

    @Override
    public void encode(JSONObject json) {
        if (json != null) {
            try {
                // Null strings are written as "", so each of these keys is always present in the
                // output.
                json.put("bus_scene", mBusScene == null ? "" : mBusScene);
                json.put("title", mTitle == null ? "" : mTitle);
                json.put("status", mStatus);
                json.put("extra", extra == null ? "" : extra);
                ArrayList<EvaluationOption> evaluationOptions = this.mEvaluationOptions;
                JSONArray optionsArray = new JSONArray();
                for (int i = 0; evaluationOptions != null && i < evaluationOptions.size(); i++) {
                    EvaluationOption evaluationOption = evaluationOptions.get(i);
                    JSONObject jsonObject = evaluationOption.encode();
                    if (jsonObject != null) {
                        optionsArray.put(jsonObject);
                    }
                }
                // options is always written, as an empty array when the list is null. Options
                // whose encode returns null are dropped.
                json.put("options", optionsArray);
                EvaluationCard1Result evaluationResult = this.mEvaluationResult;
                if (evaluationResult != null)
                    json.put("result", evaluationResult.encode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
    }

    @Override
    public String getPlainText() {
        return "[您有一条评价消息]";
    }
}
