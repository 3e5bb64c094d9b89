/*
 * Shows one appraisal history row. onCreateView only inflates the layout and saves the context,
 * and onBindView fills it in. onCreateView must run first, because onBindView reads mContext, and
 * it reads mData without a null check. A month header appears only when the caller turned it on
 * through isShowTitleBar. getItemType gives each bean a view type taken from its hash code.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.AppraiseHistoryBean;

import java.util.Calendar;

public class HistoryListItemCtrl extends DCtrl<AppraiseHistoryBean> {

    private Context mContext;

    /**
     * Set by the caller through isShowTitleBar; it defaults to false, which hides the month
     * header.
     */
    private boolean isShowTitleBar;

    /**
     * 创建view
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent) {

        this.mContext = context;
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        return LayoutInflater.from(context).inflate(R.layout.item_history_list, parent, false);
    }

    /**
     * 绑定数据
     */
    @Override
    protected void onBindView(View view, BaseViewHolder holder) {

        if (isShowTitleBar) {
            Calendar curCalendar = Calendar.getInstance();
            int curYear = curCalendar.get(Calendar.YEAR);
            Calendar itemCalender = Calendar.getInstance();
            itemCalender.setTimeInMillis(mData.getHistoryDate());
            int itemYear = itemCalender.get(Calendar.YEAR);

            String dateTile;
            // An item from another year is labelled with year, 年, month and 月. An item from the
            // current year gets only the month and 月.
            if (curYear != itemYear) {
                dateTile = itemYear + "年" + getMont(itemCalender) + "月";
            } else {
                dateTile = getMont(itemCalender) + "月";
            }
            holder.setText(R.id.tv_history_month, dateTile);
            holder.getView(R.id.tv_history_month).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_history_month).setVisibility(View.GONE);
        }

        Resources resources = mContext.getResources();
        holder.setText(R.id.tv_history_title, mData.getHistoryTitle())
                .setText(R.id.tv_history_desc, mData.getHistoryDesc())
                .setTextColor(R.id.tv_history_price, resources.getColor(R.color.color_FF552E))
                .setTextColor(R.id.tv_history_price_unit, resources.getColor(R.color.color_FF552E))
                .setTypeface(R.id.tv_history_price, ResourcesCompat.getFont(mContext, R.font.wuba_medium))
                .setTypeface(R.id.tv_history_price_unit, ResourcesCompat.getFont(mContext, R.font.wuba_medium));

        // An empty price shows the no-price string in the price field and hides the unit.
        // Otherwise the price is shown and the unit is made visible again, which matters when the
        // view is reused.
        if (TextUtils.isEmpty(mData.getHistoryPrice())) {
            holder.setText(R.id.tv_history_price, resources.getString(R.string.history_item_truck_no_price));
            holder.setVisible(R.id.tv_history_price_unit, false);
        } else {
            holder.setText(R.id.tv_history_price, mData.getHistoryPrice());
            holder.setVisible(R.id.tv_history_price_unit, true);
        }

        holder.setTextColor(R.id.tv_type_name, resources.getColor(R.color.color_4c6cbb));
    }

    @Override
    public int getItemType() {
        // Beans with different hash codes get different view types, so their rows are not recycled
        // for each other; beans with equal hashes share a type.
        return this.mData.hashCode();
    }

    public void isShowTitleBar(boolean isShow) {
        this.isShowTitleBar = isShow;
    }

    /**
     * Calendar.MONTH counts from 0, so January gives 1 and December gives 12.
     */
    public int getMont(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }
}
