/*
 * Looks up the left title text, the right selected-value text and the icon of a title row once
 * from the item view, so section binding code can set them directly.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvLeft;
    public TextView mTvRight;
    public ImageView mIcon;

    public TitleViewHolder(View itemView) {
        super(itemView);
        mTvLeft = itemView.findViewById(R.id.tv_filter_parent_title);
        mTvRight = itemView.findViewById(R.id.tv_selected_item);
        mIcon = itemView.findViewById(R.id.iv_expand_icon);
    }

}
