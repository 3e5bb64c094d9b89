/*
 * Plain data holder with no logic; its list and remark start as null.
 */
package com.common.gmacs.parse.evaluation;

import java.util.ArrayList;

/**
 * 评价卡片1上尚未提交的选择：选中的选项(-1为未选)、标签和备注
 */
public class EvaluationCard1Temporary {
    public int mTemporaryOption;
    public ArrayList<String> mTemporaryLabels;
    public String mTemporaryRemark;
}
