/*
 * Shows the hot-brand grid that serves as the header of the brand list. attachBean stores a brand
 * list and refreshes the adapter if it exists; data attached earlier is handed to the adapter when
 * onCreateView builds it. The grid has 5 columns when no truck type id is set and 4 otherwise.
 * Taps are forwarded to the listener given to setItemClickListener.
 */
package com.dortefen.guchejia.controllers.filterctrl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.adapter.FilterCarBrandRemenAdapter;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.CarBrand;

import java.util.List;

/**
 * 车源筛选品牌之-热门品牌
 */
public class FilterCarBrandHotCtrl extends DCtrl {
    private RecyclerView mRemenListView;
    private FilterCarBrandRemenAdapter<Object, RecyclerView.ViewHolder> mRemenAdapter;
    private List<CarBrand.Brand> mRemenDatas;
    private FilterCarBrandRemenAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * An empty or null value selects the 5-column grid.
     */
    private String truckTypeId;

    public FilterCarBrandHotCtrl() {

    }

    public FilterCarBrandHotCtrl(String truckTypeId) {
        this.truckTypeId = truckTypeId;
    }

    @Override
    public void attachBean(Object bean) {
        super.attachBean(bean);
        // The bean must be a List of CarBrand.Brand; the cast checks only that it is a List.
        mRemenDatas = (List<CarBrand.Brand>) bean;
        // Before onCreateView there is no adapter, and the stored list is used when it is built.
        if (mRemenAdapter != null) {
            mRemenAdapter.setData(mRemenDatas);
            mRemenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, since the brand controller
        // adds it as a list header.
        View view = LayoutInflater.from(context).inflate(R.layout.car_filter_hot_brand_layout, parent, false);
        mRemenListView = (RecyclerView) view.findViewById(R.id.remen_recyclerview);
        if (TextUtils.isEmpty(truckTypeId)) {
            mRemenListView.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
        } else {
            mRemenListView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        }
        mRemenAdapter = new FilterCarBrandRemenAdapter<>(context, mRemenDatas);
        mRemenAdapter.setOnItemClickListener(new FilterCarBrandRemenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CarBrand.Brand curBrand) {
                // The listener is read at tap time, so setItemClickListener may be called before
                // or after onCreateView; with no listener set, taps are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, curBrand);
                }
            }
        });
        mRemenListView.setAdapter(mRemenAdapter);
        return view;
    }

    @Override
    protected void onBindView(View convertView, BaseViewHolder baseViewHolder) {

    }


    public void setItemClickListener(FilterCarBrandRemenAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
