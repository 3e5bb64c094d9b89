/*
 * Inflates the title row layout into a TitleViewHolder and uses that layout's resource id as its
 * view type. Passing false as the last argument leaves attaching the view to the RecyclerView.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;

public class TitleViewHolderCreator implements ViewHolderCreator {
    @Override
    public RecyclerView.ViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.car_filter_side_more_title_layout, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public int getViewType() {
        return R.layout.car_filter_side_more_title_layout;
    }
}
