/*
 * Shows recommended used cars from a RecommendModel in a rounded card, in one of two flavours
 * chosen by the tag name. On bind, getSubItemCtrl wraps each CarModelBean in a GListItemCtrl. Each
 * resulting view is added in order to ll_used_car_list and opens its bean's URL in BaseWebActivity
 * when tapped. The more link opens the model's moreurl.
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
import com.dortefen.guchejia.model.CarModelBean;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendUsedCarCtrl extends DCtrl<GAppraiseResultResponse.RecommendModel> implements View.OnClickListener {
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.recommend_used_car_area_layout, null);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setRadius(DisplayUtil.dip2px(context,10));
        cardView.setCardElevation(DisplayUtil.dip2px(context,10));
        return view;
    }
    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap resultAttrs) {
        List<DCtrl> dCtrls = new ArrayList<>();
        if (null != mData) {
            List<CarModelBean> data = mData.getData();
            for (int i = 0; i < data.size(); i++) {
                GListItemCtrl itemCtrl = new GListItemCtrl();
                itemCtrl.attachBean(data.get(i));
                dCtrls.add(itemCtrl);
            }
        }
        return dCtrls;
    }

    @Override
    protected void onBindView(View itemView, BaseViewHolder holder) {
        // A tag name of exactly PriceType picks the same-price title and more label; any other tag
        // name picks the same-type ones. The tag name must not be null, since equals is called on
        // it.
        holder.setText(R.id.tv_used_car_title, ResourcesUtils.getResString(itemView.getContext(), getTagName().equals("PriceType") ? R.string.same_price_recommend : R.string.same_type_recommend) )
                .setText(R.id.tv_used_car_more, ResourcesUtils.getResString(itemView.getContext(), getTagName().equals("PriceType") ? R.string.all_same_price_source : R.string.all_same_type_source))
                .setOnClickListener(R.id.tv_used_car_more, this);
        LinearLayout buyCarListView = (LinearLayout) holder.getView(R.id.ll_used_car_list);
        // Emptied before the items are added so that a rebind does not duplicate them.
        buyCarListView.removeAllViews();

        List<DCtrl> subItemCtrl = getSubItemCtrl(itemView.getContext(), null);
        for (int i = 0; i < subItemCtrl.size(); i++) {
            View view = subItemCtrl.get(i).createView(itemView.getContext(), null);
            // The index is captured so each click looks up its own entry in mData's list at click
            // time.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mData){
                        BaseWebActivity.intentTo(mData.getData().get(finalI).getUrl(), "",view.getContext());
                    }

                }
            });
            buyCarListView.addView(view);
        }
    }

    @Override
    public int getItemType() {
        // Hashing the class name plus the tag name gives instances with different tags different
        // item types. This keeps the PriceType card and the other card apart rather than sharing
        // one type.
        return (getClass().getName()+getTagName()).hashCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_used_car_more:
                BaseWebActivity.intentTo(mData.getMoreurl(), "",v.getContext());
                break;
        }
    }
}
