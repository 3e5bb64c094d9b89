/*
 * Lists appraisers from a list of EstimatorModel entries inside a rounded card. On each bind,
 * getSubItemCtrl wraps every entry in an AppraiserItemCtrl, and onBindView creates each item's
 * view and adds it to ll_appraiser_list with shared equal-weight layout params. Each item fills in
 * its name, series, company, phone and picture when its view is created, and tapping its phone
 * area opens the dialer with that number.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估师区域
 */
public class RecommendAppraiserCtrl extends DCtrl<List<GAppraiseResultResponse.EstimatorModel>> {
    /**
     * Width 0 with weight 1 gives every appraiser view an equal share of the container; one
     * instance is shared by all of them.
     */
    private final LinearLayout.LayoutParams layoutParams;
    private int type;

    public RecommendAppraiserCtrl() {
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.recommend_appraiser_area_layout, null);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setRadius(DisplayUtil.dip2px(context,10));
        cardView.setCardElevation(DisplayUtil.dip2px(context,10));
        return view;
    }
    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap resultAttrs) {
        List<DCtrl> dCtrls = new ArrayList<>();
        // Creates one item controller per entry, in list order; an empty list produces no items.
        for (int i = 0; i < mData.size(); i++) {
            AppraiserItemCtrl itemCtrl = new AppraiserItemCtrl();
            itemCtrl.attachBean(mData.get(i));
            dCtrls.add(itemCtrl);
        }
        return dCtrls;
    }

    @Override
    protected void onBindView(View itemView, BaseViewHolder holder) {
        holder.setText(R.id.tv_appraiser_title,"免费咨询同车系金牌估价师");

        LinearLayout appraiserList = (LinearLayout) holder.getView(R.id.ll_appraiser_list);
        List<DCtrl> subItemCtrl = getSubItemCtrl(itemView.getContext(), null);
        // Item controllers are rebuilt on every bind, and the container is emptied first so that a
        // rebind replaces the old views instead of appending to them.
        appraiserList.removeAllViews();
        for (int i = 0; i < subItemCtrl.size(); i++) {
            View view = subItemCtrl.get(i).createView(itemView.getContext(), null);
            view.setLayoutParams(layoutParams);
            appraiserList.addView(view);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    /**
     * Inner class for one appraiser. attachBean must give it its entry before createView, because
     * onCreateView reads mData directly.
     */
    public class AppraiserItemCtrl extends DCtrl<GAppraiseResultResponse.EstimatorModel> implements View.OnClickListener {
        @Override
        public View onCreateView(Context context, ViewGroup parent) {
            View view = View.inflate(context, R.layout.item_appraiser_layout, null);
            TextView tv_appraiser_name = (TextView) view.findViewById(R.id.tv_appraiser_name);
            tv_appraiser_name.setText(mData.getUserName());
            TextView tv_appraiser_desc = (TextView) view.findViewById(R.id.tv_appraiser_desc);
            tv_appraiser_desc.setText("精通"+mData.getSeriesName());
            TextView tv_appraiser_company = (TextView) view.findViewById(R.id.tv_appraiser_company);
            tv_appraiser_company.setText(mData.getCompanyName());
            TextView tv_appraiser_tel = (TextView) view.findViewById(R.id.tv_appraiser_tel);
            tv_appraiser_tel.setText(mData.getTelNum());
            view.findViewById(R.id.fl_tel_appraiser).setOnClickListener(this);
            GlideUtils.loadImage(context, mData.getPicUrl(), (ImageView) view.findViewById(R.id.iv_appraiser_icon), GlideUtils.GlideEnum.Appraiser);
            return view;
        }

        /**
         * Left empty because every field is already set when the view is created.
         */
        @Override
        protected void onBindView(View itemView, BaseViewHolder holder) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_tel_appraiser:
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mData.getTelNum()));
                    v.getContext().startActivity(intent);
                    break;
            }
        }
    }
}
