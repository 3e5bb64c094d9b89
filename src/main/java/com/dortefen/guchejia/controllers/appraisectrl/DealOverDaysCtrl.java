/*
 * Provides a card shell built from the same layout as the dealer ranking. It expands its
 * recommendation model into one list-item controller per car and returns these as sub-item
 * controllers. The card itself binds nothing.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.CarModelBean;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealOverDaysCtrl extends DCtrl<GAppraiseResultResponse.RecommendModel> {

    public DealOverDaysCtrl() {
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = View.inflate(context, R.layout.rank_businessman_car_area_layout, null);
        CardView cardView = (CardView) rootView.findViewById(R.id.card_view);
        cardView.setRadius(DisplayUtil.dip2px(context, 10));
        cardView.setCardElevation(DisplayUtil.dip2px(context, 10));
        return rootView;
    }

    @Override
    protected void onBindView(View bindView, BaseViewHolder holder) {

    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap resultAttrs) {
        List<DCtrl> subCtrl = new ArrayList<>();
        // With no bound model an empty list is returned, so no sub-items are produced.
        if (mData != null) {
            List<CarModelBean> data = mData.getData();
            for(int i = 0; i < data.size(); i++){
                GListItemCtrl gListItemCtrl = new GListItemCtrl();
                // Each car bean goes to its own controller, and the list order is kept.
                gListItemCtrl.attachBean(data.get(i));
                subCtrl.add(gListItemCtrl);
            }
        }
        return subCtrl;
    }

    @Override
    public int getItemType() {
        // The class name and tag name are hashed together, so each tag gets its own view type.
        return (this.getClass().getName() + getTagName()).hashCode();
    }
}
