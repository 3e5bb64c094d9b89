/*
 * Shows favourited cars as list rows, plus one trailing blank row, because getItemCount reports
 * one more than the list size. onBindViewHolder hides carItem for that extra index and fills every
 * other row from its bean. Expired entries (getIsOutDate() == 1) get grey text, a fixed
 * placeholder picture, and a click that does nothing. Other entries load their picture and open
 * CarDetailActivity with the entry's infoID. Each holder captures its layout's default colours and
 * icon background when created, so normal rows can undo the expired styling.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.cardetail.CarDetailActivity;
import com.dortefen.guchejia.model.CollectListBean;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class CollectCarAdapter extends RecyclerView.Adapter<CollectCarAdapter.MyHolder> {
    public Context mContext;
    ArrayList<CollectListBean.CollectCarListBean.CollectModelBean> mlist;

    public CollectCarAdapter(Context context, ArrayList<CollectListBean.CollectCarListBean.CollectModelBean> list) {
        mContext = context;
        mlist = list;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_list_item_layout, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        // The extra index equals the list size. Example: 3 cars give 4 rows, and position 3 is the
        // hidden one.
        if (i == mlist.size()) {
            //末尾多出的一项，不显示内容
            myHolder.carItem.setVisibility(View.GONE);
        } else {
            final CollectListBean.CollectCarListBean.CollectModelBean advertBean = mlist.get(i);
            myHolder.carItem.setVisibility(View.VISIBLE);
            myHolder.carTitle.setText(advertBean.getTitle());
            // Joins registration time, mileage and city with single spaces. The mileage value and
            // unit are placed together with no space.
            myHolder.carDesc.setText(advertBean.getSpsj() + " " + advertBean.getMileageValue() + advertBean.getMileageUnit() + " " + advertBean.getCityName());
            myHolder.carPrice.setText(advertBean.getPriceValue());
            myHolder.carPriceUnit.setText(advertBean.getPriceUnit());
            myHolder.carSalesPriceTxt.setText(advertBean.getPubTime());
            // Only the value 1 marks an expired entry; any other value gets the normal styling
            // below.
            if (advertBean.getIsOutDate() == 1) {
                myHolder.carTitle.setTextColor(Color.parseColor("#AAAAAA"));
                myHolder.carDesc.setTextColor(Color.parseColor("#AAAAAA"));
                myHolder.carPrice.setTextColor(Color.parseColor("#98B5EE"));
                myHolder.carPriceUnit.setTextColor(Color.parseColor("#98B5EE"));
                myHolder.carSalesPriceTxt.setTextColor(Color.parseColor("#98B5EE"));
                myHolder.carIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A semi-transparent grey background sits behind the placeholder drawable, which
                // CENTER_INSIDE keeps at its own size.
                myHolder.carIcon.setBackgroundColor(Color.parseColor("#99666666"));
                Glide.with(mContext).load(R.drawable.bg_collect_car_out_date).into(myHolder.carIcon);
            } else {
                // Holders are recycled, so text colours, image background and scale type are set again
                // here in case the view last showed an expired car.
                myHolder.carTitle.setTextColor(myHolder.defaultTitleColors);
                myHolder.carDesc.setTextColor(myHolder.defaultDescColors);
                // Restores the background the holder captured in its constructor.
                myHolder.carIcon.setBackgroundDrawable(myHolder.defaultIconBackground);
                myHolder.carPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_6685BD));
                myHolder.carPriceUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_6685BD));
                myHolder.carSalesPriceTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_6685BD));
                myHolder.carIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtils.loadImage(mContext, advertBean.getPicurl(), myHolder.carIcon, GlideUtils.GlideEnum.SmallImage);
            }
            myHolder.carItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    // Expired entries keep a listener, but it only records the click and opens
                    // nothing.
                    if (advertBean.getIsOutDate() != 1) {
                        CarDetailActivity.intentTo(advertBean.getDetailAction().infoID, mContext);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing blank item, so even an empty list yields one row.
        return mlist.size() + 1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView carTitle;
        TextView carDesc;
        TextView carPrice;
        TextView carPriceUnit;
        TextView carSalesPriceTxt;
        ImageView carIcon;
        RelativeLayout carItem;
        /**
         * These defaults are read in the constructor, before any bind changes them, so normal rows
         * can restore the layout's own styling.
         */
        ColorStateList defaultTitleColors;
        ColorStateList defaultDescColors;
        Drawable defaultIconBackground;

        public MyHolder(View view) {
            super(view);
            carTitle = view.findViewById(R.id.list_item_title);
            carDesc = view.findViewById(R.id.list_item_miaoshu);
            carPrice = view.findViewById(R.id.car_list_item_price);
            carPriceUnit = view.findViewById(R.id.car_list_item_unit);
            carSalesPriceTxt = view.findViewById(R.id.tv_car_sales_price_text);
            carIcon = view.findViewById(R.id.iv_car_img);
            carItem = view.findViewById(R.id.rl_car_item);
            defaultTitleColors = carTitle.getTextColors();
            defaultDescColors = carDesc.getTextColors();
            defaultIconBackground = carIcon.getBackground();
        }
    }
}
