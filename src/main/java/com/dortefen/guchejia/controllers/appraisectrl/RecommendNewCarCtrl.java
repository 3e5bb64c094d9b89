/*
 * Shows recommended new cars from a NewCarData bean as a two-column grid in a rounded card. On
 * bind, the title resource is picked by type and the all-source link is wired to onClick.
 * getSubItemCtrl wraps each NewCarInData entry in a GGridItemCtrl, whose view is placed into rows
 * of two. Tapping a cell opens that entry's gcj_url in BaseWebActivity, and tapping the link opens
 * the bean's gcj_moreurl.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐新车
 */
public class RecommendNewCarCtrl extends DCtrl<GAppraiseResultResponse.NewCarRecommend.NewCarData> implements View.OnClickListener {


    /**
     * Defaults to 0. Only 1 selects the buy title and any other value selects the sell title, so
     * setType must be called before binding to take effect.
     */
    private int type;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.recommend_new_car_area_layout, null);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setRadius(DisplayUtil.dip2px(context,10));
        cardView.setCardElevation(DisplayUtil.dip2px(context,10));
        return view;
    }
    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap resultAttrs) {
        List<DCtrl> dCtrls = new ArrayList<>();
        // With no bean the list stays empty and the grid shows nothing.
        if (null != mData) {
            List<GAppraiseResultResponse.NewCarRecommend.NewCarData.NewCarInData> data = mData.getData();
            for (int i = 0; i < data.size(); i++) {
                GGridItemCtrl itemCtrl = new GGridItemCtrl();
                itemCtrl.attachBean(data.get(i));
                dCtrls.add(itemCtrl);
            }
        }
        return dCtrls;
    }

    @Override
    protected void onBindView(View itemView, BaseViewHolder holder) {
        holder.setText(R.id.tv_recommend_new_car_title,type == 1 ? R.string.buy_recommend_new_car : R.string.sell_recommend_new_car);
        holder.setOnClickListener(R.id.tv_all_source, this);

        LinearLayout buyCarListView = (LinearLayout) holder.getView(R.id.ll_new_car_list);
        List<DCtrl> subItemCtrl = getSubItemCtrl(itemView.getContext(), null);
        LinearLayout linearLayout = null;
        // One params instance is shared by all cells. Width 0 with weight 1 splits a row evenly
        // between two cells, and the 15dp bottom margin separates rows. A lone last cell holds the
        // row's whole weight, so it spans the full width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(itemView.getContext(), 15));
        // Cleared on each bind so that rebinding replaces the grid rather than adding to it.
        buyCarListView.removeAllViews();
        for (int i = 0; i < subItemCtrl.size(); i++) {
            View view;
            // Items go two per horizontal row. An even index opens a new row with 7.5dp right
            // padding; the odd one gets 7.5dp left padding, giving a 15dp gap. The row is added to
            // the list after its second cell, or after a lone last cell.
            if (i % 2 == 0) {
                linearLayout = new LinearLayout(itemView.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                view = subItemCtrl.get(i).createView(itemView.getContext(), null);
                view.setPadding(0, 0, DisplayUtil.dip2px(itemView.getContext(), 7.5f), 0);
                view.setLayoutParams(layoutParams);
                linearLayout.addView(view);
                // Traced for five items: rows (0,1) and (2,3) are added by the odd branch, and
                // index 4 is even and last, so its row is added here.
                if (i == subItemCtrl.size() - 1) {
                    buyCarListView.addView(linearLayout);
                }
            } else {
                view = subItemCtrl.get(i).createView(itemView.getContext(), null);
                view.setLayoutParams(layoutParams);
                view.setPadding(DisplayUtil.dip2px(itemView.getContext(), 7.5f), 0, 0, 0);
                linearLayout.addView(view);
                buyCarListView.addView(linearLayout);
            }

            if (null != view){
                final View finalView = view;
                // The index is captured so the click looks up the same entry in mData's list. This
                // assumes the list order matches the order getSubItemCtrl used.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mData){
                            BaseWebActivity.intentTo(mData.getData().get(finalI).getGcj_url(), "",finalView.getContext());
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_source:
                BaseWebActivity.intentTo(mData.getGcj_moreurl(), "",v.getContext());
                break;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
