/*
 * Builds one used-car list row in onCreateView from a CarModelBean. The row shows the title, a
 * description line joining the spsj value, mileage and city, the price and unit in a medium font,
 * an optional sales price, and a thumbnail loaded through GlideUtils. The type and last flag come
 * from the constructor, and GBuyCtrl creates these rows with type 0. onBindView is empty, so the
 * row keeps what onCreateView set.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.guchejia.carlist.utils.GlideUtils;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.CarModelBean;

public class GListItemCtrl extends DCtrl<CarModelBean> {

    /**
     * Filled in onCreateView from dimension resources converted to pixels, then passed as the
     * target size for the thumbnail load.
     */
    private int img1Width;
    private int img1Height;
    private int type;
    private boolean mLast;

    public GListItemCtrl(int type,boolean mLast) {
        this.type = type;
        this.mLast = mLast;
    }

    /**
     * 创建view
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent) {

        View view = View.inflate(context, R.layout.car_list_item_layout, null);

        TextView titleTv = view.findViewById(R.id.list_item_title);
        TextView descTv = view.findViewById(R.id.list_item_miaoshu);

        TextView priceTv = view.findViewById(R.id.car_list_item_price);
        TextView priceUnTv = view.findViewById(R.id.car_list_item_unit);
        TextView priceTextTv = view.findViewById(R.id.tv_car_sales_price_text);
        TextView priceVTv = view.findViewById(R.id.tv_car_sales_price);

        // Without data, the raw layout is returned before any sizes or texts are set.
        if(mData == null) return view;

        this.img1Width = DisplayUtil.respx2px(context, R.dimen.car_listdata_item_image_width_modea);
        this.img1Height = DisplayUtil.respx2px(context, R.dimen.car_listdata_item_image_height_modea);

        titleTv.setText(mData.getTitle());

        // The ready-made mileage text is used first; when it is empty, the mileage value and unit
        // are joined instead.
        String mMiles = mData.getMileage();
        if (TextUtils.isEmpty(mMiles)) {
            mMiles = mData.getMileageValue() + mData.getMileageUnit();
            if (TextUtils.isEmpty(mMiles)) mMiles = "";
        }

        // A null city leaves only a trailing space where the name would go.
        if (mData.getCityName() == null) {
            descTv.setText(mData.getSpsj() + " " + mMiles + " ");
        } else {
            descTv.setText(mData.getSpsj() + " " + mMiles + " " + mData.getCityName());

        }
        // The same font is loaded once and applied to both the price and its unit so they match.
        Typeface tf = ResourcesCompat.getFont(context, R.font.wuba_medium);
        priceTv.setTypeface(tf);
        priceUnTv.setTypeface(tf);

        priceTv.setText(mData.getPriceValue());
        priceUnTv.setText(mData.getPriceUnit());
        // The sales price label and value show only when a sales price value exists. Otherwise
        // both are set to GONE so they take no space in the row.
        if(!TextUtils.isEmpty(mData.getSalesPriceValue())){
            priceTextTv.setVisibility(View.VISIBLE);
            priceVTv.setVisibility(View.VISIBLE);
            priceTextTv.setText(mData.getSalesPriceText());
            priceVTv.setText(mData.getSalesPriceValue()+mData.getSalesPriceUnit());
        }else{
            priceTextTv.setVisibility(View.GONE);
            priceVTv.setVisibility(View.GONE);
        }

        GlideUtils.loadImageViewRadius(context, mData.getPicurl(), img1Width, img1Height, (ImageView) view.findViewById(R.id.iv_car_img), 3);

        return view;
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {

    }

    public void setType(int type){
        this.type = type;
    }

    public int getType(){
        return this.type;
    }
}
