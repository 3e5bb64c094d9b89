/*
 * A one-row section whose single row uses a DividerViewHolder and is given a 30 dp height each
 * time it is bound.
 */
package com.dortefen.guchejia.carlist.bean;

import android.support.v7.widget.RecyclerView;

import com.dortefen.guchejia.carlist.adapter.DividerViewHolder;
import com.dortefen.guchejia.carlist.utils.DeviceInfoUtils;

public class BottomSection extends Section {

    public BottomSection(ActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Replaces the layout params on every bind, so a recycled holder always ends up full width
        // and 30 dp tall. The dp value is converted to pixels for the item's context.
        viewholder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DeviceInfoUtils.fromDipToPx(viewholder.itemView.getContext(), 30)));
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position) {
        return DividerViewHolder.class;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so this section takes one position in the adapter's ranges.
        return 1;
    }
}
