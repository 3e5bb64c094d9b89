/*
 * Card listing recent appraisal history. onBindView rebuilds the list area with at most num
 * entries, each one a nested controller whose row opens the appraisal screen for its entry. When
 * the list is longer, a "more" link is shown that opens HistoryActivity. Tapping the title flips
 * isClosed and asks the adapter to redraw this item, unless an item animation is running. mData
 * must be non-null when the card is bound.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.HistoryActivity;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GAppraiseHistoryCtrl extends DCtrl<List<AppraiseHistoryBean>> implements View.OnClickListener {

    /**
     * Cap on the entries shown in the card; with 5 entries, 2 rows appear plus the more link.
     */
    private final int num = 2;
    private boolean isClosed;
    private LinearLayout card_view;
    private ImageView ivArrow;

    public GAppraiseHistoryCtrl() {
    }


    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.guche_home_history_appraise_area_layout, null);
    }

    @Override
    protected void onBindView(View rootView, BaseViewHolder viewHolder) {
        viewHolder.setGone(R.id.rl_appraise_history_title, true);
        viewHolder.setOnClickListener(R.id.rl_appraise_history_title, this);


        LinearLayout historyListArea = (LinearLayout) viewHolder.getView(R.id.ll_history_list);
        // Cleared first because each bind adds fresh rows; without this, every rebind would append
        // another copy.
        historyListArea.removeAllViews();
        View historyMoreArea = viewHolder.getView(R.id.ll_history_more);
        historyMoreArea.setOnClickListener(this);
        // The more link shows only when there are entries beyond the cap, for example 3 entries
        // with num at 2.
        if (mData.size() > num) {
            historyMoreArea.setVisibility(View.VISIBLE);
        } else {
            historyMoreArea.setVisibility(View.GONE);
        }

        List<? extends DCtrl> subItemCtrl = getSubItemCtrl(rootView.getContext(), null);
        for (final DCtrl dCtrl : subItemCtrl) {
            // A null parent works here because the nested controller inflates with View.inflate
            // and never calls inflate, which throws on null.
            View dCtrlRootView = dCtrl.createView(rootView.getContext(), null);
            dCtrlRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Each row's own controller holds its entry, so the click opens exactly that
                    // entry.
                    openAppraiseActivity(v, (AppraiseHistoryBean) dCtrl.getData());
                }
            });
            historyListArea.addView(dCtrlRootView);
        }
    }


    private void openAppraiseActivity(View v, AppraiseHistoryBean bean) {
        v.getContext().startActivity(Utils.getAppraiseIntentFromHistory(v.getContext(), bean));
    }



    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_appraise_history_title:
                dispatchExpendContent();
                break;
            case R.id.ll_history_more:
                v.getContext().startActivity(new Intent(v.getContext(),HistoryActivity.class));
                break;
        }
    }

    private void dispatchExpendContent() {
        // A toggle during a running item animation is ignored, so a new redraw never starts in the
        // middle of one.
        if (getAdapter().getRecyclerView().getItemAnimator().isRunning()) {
            return;
        }
        isClosed = !isClosed;
        getAdapter().notifyItem(getRealPosition());
    }


    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap params) {
        List<DCtrl> ctrlList = new ArrayList<>();
        // Loops over mData but stops at num, giving min(size, 2) controllers, for example 1 for a
        // single entry.
        for (int i = 0; i < mData.size(); i++) {
            if (i >= num) {
                break;
            }
            GAppraiseHistoryItemCtrl tmpCtrl = new GAppraiseHistoryItemCtrl();
            // The new controller has no adapter yet, so attachBean only stores the entry and
            // triggers no redraw.
            tmpCtrl.attachBean(mData.get(i));
            ctrlList.add(tmpCtrl);
        }
        return ctrlList;
    }

    /**
     * Row controller for one history entry; it fills everything in onCreateView and leaves
     * onBindView empty.
     */
    protected class GAppraiseHistoryItemCtrl extends DCtrl<AppraiseHistoryBean> {
        @Override
        public View onCreateView(Context context, ViewGroup parent) {
            View rootView = View.inflate(context, R.layout.guche_apprise_history_area_item_layout, null);
            TextView tv_history_title = (TextView) rootView.findViewById(R.id.tv_history_title);
            TextView tv_history_desc = (TextView) rootView.findViewById(R.id.tv_history_desc);
            TextView tv_history_type_name = (TextView) rootView.findViewById(R.id.tv_type_name);
            TextView tv_history_price = (TextView) rootView.findViewById(R.id.tv_history_price);
            ImageView iv_history_appraise_type = (ImageView) rootView.findViewById(R.id.iv_history_appraise_type);
            TextView tv_history_price_unit = (TextView) rootView.findViewById(R.id.tv_history_price_unit);

            if (mData == null) {
                return rootView;
            }
            tv_history_title.setText(mData.getHistoryTitle());
            tv_history_desc.setText(mData.getHistoryDesc());
            Resources resources = context.getResources();
            // An empty price shows the no-price string and hides the unit; otherwise both the
            // price and the unit are shown.
            if (TextUtils.isEmpty(mData.getHistoryPrice())) {
                tv_history_price.setText(resources.getString(R.string.history_item_truck_no_price));
                tv_history_price_unit.setVisibility(View.GONE);
            } else {
                tv_history_price.setText(mData.getHistoryPrice());
                tv_history_price_unit.setVisibility(View.VISIBLE);
            }
            // The appraisal type icon is hidden on every row.
            iv_history_appraise_type.setVisibility(View.GONE);
            Typeface type = ResourcesCompat.getFont(context, R.font.wuba_medium);
            tv_history_price.setTypeface(type);
            // Price and unit share the color_FF552E color and the medium font.
            int textColor = resources.getColor(R.color.color_FF552E);
            tv_history_price.setTextColor(textColor);
            tv_history_price_unit.setTypeface(type);
            tv_history_price_unit.setTextColor(textColor);

            return rootView;
        }

        @Override
        protected void onBindView(View rootView, BaseViewHolder viewHolder) {

        }
    }

}
