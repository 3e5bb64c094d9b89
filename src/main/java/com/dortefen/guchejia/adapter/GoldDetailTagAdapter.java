/*
 * RecyclerView adapter that shows one row per brand, pairing each brand string with the system
 * text at the same index of a second, parallel list. Each row inflates gold_detail_tag_item and is
 * bound by position only.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;

import java.util.ArrayList;

public class GoldDetailTagAdapter extends RecyclerView.Adapter<GoldDetailTagAdapter.MyHolder> {

    private Context context;
    private ArrayList<String> mTagBrandList;
    private ArrayList<StringBuffer> mTagSystemList;

    public GoldDetailTagAdapter(Context context, ArrayList<String> mTagBrandList, ArrayList<StringBuffer> mTagSystemList) {
        this.context = context;
        this.mTagBrandList = mTagBrandList;
        this.mTagSystemList = mTagSystemList;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_detail_tag_item, parent, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The trailing space separates the brand from the system text that follows it in the same
        // row.
        holder.tvBrand.setText(mTagBrandList.get(position) + " ");
        holder.tvSystem.setText(mTagSystemList.get(position).toString());
    }

    @Override
    public int getItemCount() {
        // The count comes from the brand list alone, so the system list must be at least as long,
        // or onBindViewHolder throws IndexOutOfBoundsException for the missing index.
        return mTagBrandList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvBrand;
        private TextView tvSystem;

        public MyHolder(View itemView) {
            super(itemView);
            tvBrand = (TextView) itemView.findViewById(R.id.tv_tag_item_brand);
            tvSystem = (TextView) itemView.findViewById(R.id.tv_tag_item_system);
        }
    }


}
