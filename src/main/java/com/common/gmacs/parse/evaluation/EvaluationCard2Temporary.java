/*
 * Plain data holder with no logic; the map and remark start null.
 */
package com.common.gmacs.parse.evaluation;

import java.util.HashMap;

/**
 * 评价卡片2上尚未提交的打分：维度序号 -> 分数序号，以及备注
 */
public class EvaluationCard2Temporary {
    public HashMap<Integer, Integer> mTemporaryHashMap;
    public String mTemporaryRemark;
}
