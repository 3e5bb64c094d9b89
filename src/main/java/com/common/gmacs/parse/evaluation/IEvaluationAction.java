/*
 * Contract for evaluation card parts to read from and write to JSON.
 */
package com.common.gmacs.parse.evaluation;

import org.json.JSONObject;

/**
 * 评价卡片各部分的JSON编解码
 */
public interface IEvaluationAction {

    void decode(JSONObject jsonObject);

    JSONObject encode();
}
