/*
 * Satisfaction survey card in style 2. It holds a title, a status, a business scene, optional
 * remark settings and a list of BaseEvaluationDimension entries, plus an EvaluationCard2Result
 * once answered. decode and encode translate these to JSON and hand the remark, each dimension and
 * the result to their own decode and encode. mTemporary keeps in-progress input in a map and a
 * remark string, and it is not part of the JSON.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;
import com.common.gmacs.parse.evaluation.BaseEvaluationDimension;
import com.common.gmacs.parse.evaluation.EvaluationCard2Result;
import com.common.gmacs.parse.evaluation.EvaluationCard2Temporary;
import com.common.gmacs.parse.evaluation.RemarkInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查卡片样式2
 */
public class IMEvaluationCard2Msg extends IMMessage {

    public String mTitle;
    public RemarkInfo mRemarkInfo;
    public ArrayList<BaseEvaluationDimension> mDimensions;
    /**
     * Because copy is a shallow clone, any copy shares this object with the original.
     */
    public EvaluationCard2Temporary mTemporary = new EvaluationCard2Temporary();
    public EvaluationCard2Result mEvaluationResult;
    public String mBusScene;
    public int mStatus;

    /**
     * Gives mTemporary an empty map and an empty remark, so callers can add to them without null
     * checks.
     */
    public IMEvaluationCard2Msg() {
        super(MsgContentType.TYPE_EVALUATION_CARD2);
        mTemporary.mTemporaryHashMap = new HashMap<>();
        mTemporary.mTemporaryRemark = "";
    }


    @Override
    public void decode(JSONObject json) {
        mBusScene = json.optString("bus_scene");
        mTitle = json.optString("title");
        mStatus = json.optInt("status");
        extra = json.optString("extra");
        //备注信息
        RemarkInfo remarkInfo = new RemarkInfo();
        JSONObject remarkObject = json.optJSONObject("remark_info");
        // mRemarkInfo is set only when remark_info is present; otherwise any earlier value stays.
        if (remarkObject != null) {
            remarkInfo.decode(remarkObject);
            this.mRemarkInfo = remarkInfo;
        }
        //评价维度列表
        JSONArray jsonArray = json.optJSONArray("dimensions");
        ArrayList<BaseEvaluationDimension> dimensionsList = new ArrayList<>();
        // A missing dimensions array gives an empty list, and entries that are not objects are
        // skipped.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonArrayObject = jsonArray.optJSONObject(i);
            if (jsonArrayObject != null) {
                BaseEvaluationDimension baseEvaluationDimension = new BaseEvaluationDimension();
                baseEvaluationDimension.decode(jsonArrayObject);
                dimensionsList.add(baseEvaluationDimension);
            }
        }
        this.mDimensions = dimensionsList;
        //结果
        JSONObject resultObject = json.optJSONObject("result");
        // As with remark_info, a missing result leaves mEvaluationResult as it was.
        if (resultObject != null) {
            mEvaluationResult = new EvaluationCard2Result();
            mEvaluationResult.decode(resultObject);
        }

    }

    @Override
    public void encode(JSONObject json) {
        if (json != null) {
            try {
                // Unlike the style 1 card, null strings go straight to org.json, whose put with a
                // null value removes the key. A null title is therefore absent from the output.
                json.put("bus_scene", mBusScene);
                json.put("title", mTitle);
                json.put("status", mStatus);
                json.put("extra", extra);
                if (this.mRemarkInfo != null) {
                    json.put("remark_info", this.mRemarkInfo.encode());
                }
                ArrayList<BaseEvaluationDimension> list = this.mDimensions;
                JSONArray dimensionsArray = new JSONArray();
                for (int i = 0; list != null && i < list.size(); i++) {
                    BaseEvaluationDimension baseEvaluationDimension = list.get(i);
                    JSONObject jsonObject = baseEvaluationDimension.encode();
                    if (jsonObject != null) {
                        dimensionsArray.put(jsonObject);
                    }
                }
                // dimensions is always written, possibly as an empty array, while remark_info and
                // result appear only when set.
                json.put("dimensions", dimensionsArray);
                if (mEvaluationResult != null)
                    json.put("result", mEvaluationResult.encode());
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
