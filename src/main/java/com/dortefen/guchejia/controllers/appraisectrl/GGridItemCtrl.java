/*
 * Inflates one grid cell for a recommended new car. It fills in the title, the price with its unit
 * followed by 起, and a small picture loaded through GlideUtils. All the work happens in
 * onCreateView from mData, and onBindView does nothing. setType must be called before the view is
 * created for it to affect the price colour.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.GlideUtils;

public class GGridItemCtrl extends DCtrl<GAppraiseResultResponse.NewCarRecommend.NewCarData.NewCarInData> {

    /**
     * Defaults to 0, which recolours the price and unit; any other value keeps the layout's own
     * price colour.
     */
    private int type;

    /**
     * 创建view
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.car_grid_item_layout, null);

        TextView titleTv = view.findViewById(R.id.tv_new_car_title);
        TextView priceTv = view.findViewById(R.id.tv_new_car_price);
        TextView priceUnTv = view.findViewById(R.id.tv_new_car_price_unit);


        // Without data, the bare layout is returned with its default texts and no picture load.
        if (mData == null) return view;

        if (type == 0) {
            int color2 = context.getResources().getColor(R.color.color_6685BD);
            priceTv.setTextColor(color2);
            priceUnTv.setTextColor(color2);
        }

        titleTv.setText(mData.getName());
        priceTv.setText(mData.getPriceValue());
        // The unit gets 起 appended, so a unit "X" is shown as "X起".
        priceUnTv.setText(mData.getPriceUnit() + "起");

        GlideUtils.loadImage(context, mData.getPic(), (ImageView) view.findViewById(R.id.iv_new_car_img), GlideUtils.GlideEnum.SmallImage);

        return view;
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {

    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
