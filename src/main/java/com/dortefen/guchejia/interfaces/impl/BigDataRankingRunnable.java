/*
 * Draws a ranked list of cities as horizontal bars inside a parent layout when run. Each run
 * clears the parent. With no data it shows the data's subtitle in a single row. Otherwise it
 * inflates one row per entry, and each bar's width is proportional to the entry's value against a
 * reference value taken from the top or bottom entry. The type picks the bar background, and the
 * city id picks which row is drawn selected.
 */
package com.dortefen.guchejia.interfaces.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse.AppraiseBigData;
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse.AppraiseBigData.BigData;

import java.util.List;

public class BigDataRankingRunnable implements Runnable {

    private ViewGroup mParentView;
    private final AppraiseBigData mBigRankingData;
    private int mType;
    private String mCityId;
    /**
     * When true the last entry is the full-width reference value; when false the first entry is.
     * The four-argument constructor passes false.
     */
    private boolean mAsc;

    public BigDataRankingRunnable(ViewGroup parentView, AppraiseBigData bigRankingData, int type, String cityId) {
        this(parentView,bigRankingData,type,cityId,false);
    }

    public BigDataRankingRunnable(ViewGroup parentView, AppraiseBigData bigRankingData, int type, String cityId, boolean ess) {
        mParentView = parentView;
        mBigRankingData = bigRankingData;
        mType = type;
        mCityId = cityId;
        mAsc = ess;
    }

    @Override
    public void run() {
        // Clearing first makes a repeated run replace the rows instead of appending a second copy.
        mParentView.removeAllViews();
        // Read at run time; a parent that has not been measured yet reports 0, which makes every
        // bar 0px wide.
        int measuredWidth = mParentView.getMeasuredWidth();
        List<BigData> data = mBigRankingData.getData();
        // Null or empty data still inflates the row layout, but only to show the subtitle as a
        // message.
        if (data == null || data.size() == 0) {
            View inflate = LayoutInflater.from(mParentView.getContext()).inflate(R.layout.item_ranking, mParentView, false);
            TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);
            tv_msg.setText(mBigRankingData.getSubTitle());
            mParentView.addView(inflate);
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Every bar is scaled against the maximum, which is the last entry when mAsc is set and
            // the first entry otherwise. For example, a 600px parent, a maximum of 200 and a current
            // value of 50 give a 150px bar.
            addRankView(mParentView, measuredWidth, data.get(mAsc ? data.size() - 1 : 0).getValue(), data.get(i));
        }
    }

    /**
     * 添加一个排行
     *
     * @param parentView 父节点
     * @param parentWidth 父节点的宽度
     * @param compareValue 最大的值
     * @param bigData 当前排行项
     */
    private void addRankView(ViewGroup parentView, int parentWidth, String compareValue, BigData bigData) {
        View inflate = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_ranking, parentView, false);
        View selectedView = inflate.findViewById(R.id.fl_bg_value);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);
        TextView tv_index = (TextView) inflate.findViewById(R.id.tv_index);
        tv_msg.setText(bigData.getCityName() + "：" + bigData.getValue() + mBigRankingData.getUnit());
        tv_index.setText(String.valueOf(bigData.getIndex()));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both strings are parsed as doubles, so a non-numeric value or reference throws
        // NumberFormatException here.
        layoutParams.width = (int) (parentWidth * Double.parseDouble(bigData.getValue()) / Double.parseDouble(compareValue));

        selectedView.setLayoutParams(layoutParams);
        // Type 1 uses the buy background and any other type uses the sell background.
        selectedView.setBackgroundResource(mType == 1 ? R.drawable.selector_item_ranking_buy_bg : R.drawable.selector_item_ranking_sell_bg);
        // Only the row whose city equals the current city id is drawn in the selected state.
        selectedView.setSelected(mCityId.equals(bigData.getCity()));
        parentView.addView(inflate);
    }
}
