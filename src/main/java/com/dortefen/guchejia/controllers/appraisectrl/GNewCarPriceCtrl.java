/*
 * Fills a rounded card with new-car price figures from an appraisal response. onCreateView
 * inflates the layout, styles the card and caches the text views in fields. onBindView then
 * recolors those views by appraisal type through changeStyle, copies the titles and prices from
 * getNewCarprice(), and sizes each price by its text length through getPriceSize. The lowest-price
 * row has a special case for the placeholder text 暂无, where its unit is hidden. Binding needs
 * onCreateView to have run first, because it writes straight into the cached fields.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;

/**
 * 新车售价区域
 */

public class GNewCarPriceCtrl extends DCtrl<GAppraiseResultResponse> {

    /**
     * Looked up once in onCreateView and reused by onBindView and changeStyle on every bind.
     */
    private TextView tv_new_car_price;
    private TextView tv_new_car_deal;
    private TextView tv_new_car_price_unit;
    private TextView tv_new_car_deal_unit;
    private TextView tv_new_car_title;
    private TextView tv_new_car_tag;
    private TextView tv_new_car_msg;
    private TextView tv_new_car_deal_msg;
    private TextView tv_new_car_price_msg;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context,R.layout.guche_home_new_car_price_appraise_area_layout,null);
        CardView card_view = (CardView) view.findViewById(R.id.card_view);
        // Corner radius and shadow are both 10dp, converted to pixels so they look the same across
        // screen densities.
        card_view.setRadius(DisplayUtil.dip2px(context,10));
        card_view.setCardElevation(DisplayUtil.dip2px(context,10));
        tv_new_car_title = (TextView) view.findViewById(R.id.tv_new_car_title);
        tv_new_car_msg = (TextView) view.findViewById(R.id.tv_new_car_msg);
        tv_new_car_tag = (TextView) view.findViewById(R.id.tv_new_car_tag);
        tv_new_car_price = (TextView) view.findViewById(R.id.tv_new_car_price);
        tv_new_car_price_msg = (TextView) view.findViewById(R.id.tv_new_car_price_msg);
        tv_new_car_deal = (TextView) view.findViewById(R.id.tv_new_car_deal);
        tv_new_car_deal_msg = (TextView) view.findViewById(R.id.tv_new_car_deal_msg);
        tv_new_car_deal_unit = (TextView) view.findViewById(R.id.tv_new_car_deal_unit);
        tv_new_car_price_unit = (TextView) view.findViewById(R.id.tv_new_car_price_unit);
        return view;
    }


    @Override
    protected void onBindView(View itemView, BaseViewHolder holder) {
        // With no attached response nothing is written, so the views keep whatever the layout or
        // an earlier bind left in them.
        if(mData!=null) {
            changeStyle(mData.getAppraiseType());
            GAppraiseResultResponse.NewCarprice newCarprice = mData.getNewCarprice();
            tv_new_car_title.setText(newCarprice.getTitle());
            tv_new_car_msg.setText(newCarprice.getSubTitle());
            tv_new_car_tag.setText(newCarprice.getMidTitle());
            tv_new_car_price.setText(newCarprice.getPrice());
            // The size follows the price string's length; for example, a four-character price such
            // as 12.5 gets 35sp.
            tv_new_car_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, getPriceSize(newCarprice.getPrice()));
            tv_new_car_price_msg.setText(newCarprice.getPriceTitle());
            tv_new_car_deal.setText(newCarprice.getLowestPrice());
            tv_new_car_deal_msg.setText(newCarprice.getLowestTitle());
            // The placeholder is compared exactly. When it matches, the unit is hidden and a fixed
            // 16sp replaces the length-based size. Both branches set the unit's visibility, so a
            // unit hidden by an earlier bind is shown again when a real price arrives.
            if("暂无".equals(newCarprice.getLowestPrice())){
                tv_new_car_deal_unit.setVisibility(View.GONE);
                tv_new_car_deal.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }else{
                tv_new_car_deal_unit.setVisibility(View.VISIBLE);
                tv_new_car_deal.setTextSize(TypedValue.COMPLEX_UNIT_SP,getPriceSize(newCarprice.getLowestPrice()));
            }

        }
    }

    /**
     * Returns a text size in sp that shrinks as the price grows longer. Null, empty or under four
     * characters gives 40, exactly four gives 35, and five or more gives 30. For example, 9.8
     * gives 40, 12.5 gives 35 and 128.36 gives 30.
     */
    private int getPriceSize(String newPrice){

      if(!TextUtils.isEmpty(newPrice)&&newPrice.length()>=4){
            return newPrice.length()==4?35:30;
        }else{
          return 40;
      }
    }


    /**
     * Type 1 uses color_D79E4B and the buy tag background; every other value, including 0, uses
     * color_7799DD and the sell tag background. The same color goes to both prices, both units and
     * the tag text, and each color is resolved through the root view's context.
     */
    private void changeStyle(int type){
        if(type==1){
            tv_new_car_price.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_D79E4B));
            tv_new_car_deal.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_D79E4B));
            tv_new_car_price_unit.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_D79E4B));
            tv_new_car_deal_unit.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_D79E4B));
            tv_new_car_tag.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_D79E4B));
            tv_new_car_tag.setBackgroundResource(R.drawable.shape_round_new_car_buy_tag_bg);
        }else {
            tv_new_car_price.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_7799DD));
            tv_new_car_deal.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_7799DD));
            tv_new_car_price_unit.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_7799DD));
            tv_new_car_deal_unit.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_7799DD));
            tv_new_car_tag.setTextColor(getRootView().getContext().getResources().getColor(R.color.color_7799DD));
            tv_new_car_tag.setBackgroundResource(R.drawable.shape_round_new_car_sell_tag_bg);
        }
    }
}
