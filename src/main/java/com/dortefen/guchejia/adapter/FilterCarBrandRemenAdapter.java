/*
 * Shows a list of CarBrand.Brand entries as rows with a logo and a name, and reports taps to one
 * optional listener. The constructor or setData supplies the list, and getItemCount sizes the
 * RecyclerView from it. onCreateViewHolder inflates the same layout for every row.
 * onBindViewHolder hands each entry and its position to VH.bindData, which loads the logo through
 * GlideUtils, sets the name and installs the click handler.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.model.CarBrand;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class FilterCarBrandRemenAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<FilterCarBrandRemenAdapter<T, K>.VH> {

    private final Context mContext;
    /**
     * May be null; getItemCount then reports 0, so no bind reads from it.
     */
    private       List<CarBrand.Brand> mDatas;

    public FilterCarBrandRemenAdapter(Context context, List<CarBrand.Brand> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Replaces the list reference without notifying the adapter, so rows already on screen keep
     * their old content until the adapter is refreshed.
     */
    public void setData(List<CarBrand.Brand> datas) {
        mDatas = datas;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, CarBrand.Brand brand);
    }

    /**
     * Read when the tap happens, not when the row binds, so a listener set after rows are bound
     * still receives taps.
     */
    private OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public FilterCarBrandRemenAdapter<T, K>.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_filter_car_brand_remen_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(FilterCarBrandRemenAdapter<T, K>.VH holder, int position) {
        holder.bindData(position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }
    }


    class VH extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView name;

        public VH(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }

        public void bindData(final int position, final CarBrand.Brand brand) {


            GlideUtils.loadImage(mContext, brand.getBrandPicUrl(), icon, GlideUtils.GlideEnum.CarLogo);
            name.setText(brand.text);
            // Each bind replaces the previous listener, so a recycled row reports the entry and
            // position it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the listener check, so it happens on every tap even when no
                    // listener is set.
                    WmdaAgent.onViewClick(v);
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(position, brand);
                    }
                }
            });
        }
    }


}
