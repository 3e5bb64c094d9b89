/*
 * Builds choice-row holders for the section adapter by inflating the row layout unattached to the
 * parent. It uses that same layout id as the view type, so the type stays distinct from other row
 * kinds.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;

public class FilterLineViewHolderCreator implements ViewHolderCreator {
    @Override
    public RecyclerView.ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.car_filter_side_more_line_layout, parent, false);
        return new FilterLineViewHolder(view);
    }

    @Override
    public int getViewType() {
        return R.layout.car_filter_side_more_line_layout;
    }
}
