/*
 * Holds a divider row view for a RecyclerView without binding any data.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View view) {
        super(view);

    }
}
