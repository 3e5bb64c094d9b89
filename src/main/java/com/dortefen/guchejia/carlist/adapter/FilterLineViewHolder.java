/*
 * Looks up the views of a three-cell choice row once, when the holder is built, and keeps them in
 * four parallel lists where index i is cell i in every list, so a binder can fill a cell by
 * reading the same index from each. It also makes one square drawable per cell, sized to the
 * screen density, ready for a binder to use.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of three choice cells in the "more" drawer: each cell's layout, tick icon, text and the
 * colour square drawn beside the text.
 */
public class FilterLineViewHolder extends RecyclerView.ViewHolder {
    public final List<View> mLayoutArray = new ArrayList<>();
    public final List<ImageView> mImageViewArray = new ArrayList<>();
    public final List<TextView> mTextViewArray = new ArrayList<>();
    public final List<GradientDrawable> mDrawableArray = new ArrayList<>();

    public FilterLineViewHolder(View itemView) {
        super(itemView);
        int[][] ids = {{R.id.filter_line_cell_one, R.id.filter_line_icon_one, R.id.filter_line_text_one},
                {R.id.filter_line_cell_two, R.id.filter_line_icon_two, R.id.filter_line_text_two},
                {R.id.filter_line_cell_three, R.id.filter_line_icon_three, R.id.filter_line_text_three}};
        // Ten density-independent pixels in physical pixels, truncated: at density 2.0 this is 20,
        // at 1.5 it is 15.
        int size = (int) (10 * itemView.getResources().getDisplayMetrics().density);
        // Each row of ids is one cell (layout, icon, text), and the order of the rows sets the
        // index that cell has in every list.
        for (int[] cell : ids) {
            mLayoutArray.add(itemView.findViewById(cell[0]));
            mImageViewArray.add((ImageView) itemView.findViewById(cell[1]));
            mTextViewArray.add((TextView) itemView.findViewById(cell[2]));
            GradientDrawable square = new GradientDrawable();
            square.setSize(size, size);
            // setSize gives the intrinsic size, while setBounds matters for setCompoundDrawables,
            // which draws a drawable at the bounds it already has.
            square.setBounds(0, 0, size, size);
            mDrawableArray.add(square);
        }
    }
}
