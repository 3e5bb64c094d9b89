/*
 * Builds the row view for one collected car. All text, colors, fonts and the thumbnail are set
 * once in onCreateView from mData, and onBindView does nothing, so the data must be attached
 * before createView. Without data, the bare layout is returned.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.guchejia.carlist.utils.GlideUtils;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.CollectListBean;

/**
 * 已收藏车列表item
 */
public class CollectCarItemCtrl extends DCtrl<CollectListBean.CollectCarListBean.CollectModelBean> {
    private int img2Width;
    private int img2Height;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = View.inflate(context, R.layout.car_list_item_layout, null);
        TextView list_item_title = (TextView) rootView.findViewById(R.id.list_item_title);
        TextView list_item_miaoshu = (TextView) rootView.findViewById(R.id.list_item_miaoshu);
        TextView car_list_item_price = (TextView) rootView.findViewById(R.id.car_list_item_price);
        TextView car_list_item_unit = (TextView) rootView.findViewById(R.id.car_list_item_unit);
        TextView tv_car_sales_price_text = (TextView) rootView.findViewById(R.id.tv_car_sales_price_text);

        if (mData == null){
            return rootView;
        }
        // Price, price unit and publish time share the color_6685BD resource color.
        int textColor = context.getResources().getColor(R.color.color_6685BD);
        car_list_item_price.setTextColor(textColor);
        car_list_item_unit.setTextColor(textColor);
        tv_car_sales_price_text.setTextColor(textColor);
        Typeface type = ResourcesCompat.getFont(context, R.font.wuba_medium);
        car_list_item_price.setTypeface(type);
        car_list_item_unit.setTypeface(type);

        list_item_title.setText(mData.getTitle());
        // The description is spsj, then the mileage value joined directly to its unit, then the
        // city name, separated by single spaces.
        list_item_miaoshu.setText(mData.getSpsj() + " " + mData.getMileageValue() + mData.getMileageUnit() + " " + mData.getCityName());
        car_list_item_price.setText(mData.getPriceValue());
        car_list_item_unit.setText(mData.getPriceUnit());
        tv_car_sales_price_text.setText(mData.getPubTime());

        // The thumbnail target size is fixed at 112 x 84 dp, converted to pixels for the current
        // screen density before loading.
        img2Width = DisplayUtil.dip2px(context, 112);
        img2Height = DisplayUtil.dip2px(context, 84);
        ImageView iv_car_img = (ImageView) rootView.findViewById(R.id.iv_car_img);
        // Loads the picture URL at that size, passing 3 as the trailing radius argument.
        GlideUtils.loadImageViewRadius(context,mData.getPicurl(), img2Width, img2Height, iv_car_img, 3);
        return rootView;
    }

    /**
     * Left empty because every field is filled when the view is created.
     */
    @Override
    protected void onBindView(View rootView, BaseViewHolder viewHolder) {
    }

}
