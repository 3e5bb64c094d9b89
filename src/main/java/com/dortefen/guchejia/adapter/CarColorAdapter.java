/*
 * Binds colour swatches into RecyclerView rows, painting each row's circle background with the
 * parsed colour string and setting its label. The click listener attached in onBindViewHolder
 * flips the row's selected background and reports the choice through the listener from
 * setOnItemClickListener. That listener is called without a null check, so it must be set before
 * any tap. lastholder and selectedPosition together carry the selection across rebinds and
 * recycling.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.kt.widget.SlideCircleView;
import com.dortefen.guchejia.model.JingzhunFilterBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * Colour swatch list with at most one item selected. Selection is tracked by position and holder, and tapping
 * the selected item again clears it.
 */
public class CarColorAdapter extends RecyclerView.Adapter<CarColorAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<JingzhunFilterBean.ColorBean> mColorList;
    private Context mContext;
    /**
     * Holder that currently shows the selected state. onBindViewHolder keeps it in step, so a
     * holder recycled to another position stops counting as selected.
     */
    private ViewHolder lastholder;
    /**
     * -1 means nothing is selected. The same value is passed to the listener when a tap clears the
     * selection.
     */
    private int selectedPosition = -1;
    private SlideCircleView slideCircleView;

    public CarColorAdapter(Context context, ArrayList<JingzhunFilterBean.ColorBean> colorList) {
        mContext = context;
        mColorList = colorList;

    }

    @NonNull
    @Override
    public CarColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_home_color_gird_item, viewGroup, false);
        return new ViewHolder(v);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View circleImageView = null;
        public TextView textView = null;
        public RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.cv_item_color);
            textView = itemView.findViewById(R.id.tv_item_text);
            relativeLayout = itemView.findViewById(R.id.rl_background);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // The cast assumes the layout gives cv_item_color a GradientDrawable background.
        // Color.parseColor throws IllegalArgumentException if getSquarecolor is not a colour
        // string it accepts.
        GradientDrawable d = (GradientDrawable) viewHolder.circleImageView.getBackground();
        d.setColor(Color.parseColor(mColorList.get(position).getSquarecolor()));
        viewHolder.textView.setText(mColorList.get(position).getText());
        viewHolder.relativeLayout.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            lastholder = viewHolder;
        } else if (lastholder == viewHolder) {
            lastholder = null;
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // The old selection is flipped off first. If the tapped row is the old one, the
                // else branch then clears all state. Example: row 2 selected, tap row 5 gives row
                // 2 off, row 5 on, and the listener gets 5. Tapping row 5 again turns it off and
                // the listener gets -1.
                if (lastholder != null) {
                    lastholder.relativeLayout.setSelected(!lastholder.relativeLayout.isSelected());
                }
                if (lastholder != viewHolder) {
                    viewHolder.relativeLayout.setSelected(!viewHolder.relativeLayout.isSelected());
                    // position is the value captured when this row was bound, not read again at
                    // click time.
                    mOnItemClickListener.onItemClick(viewHolder, position);
                    lastholder = viewHolder;
                    selectedPosition = position;
                } else {
                    mOnItemClickListener.onItemClick(viewHolder, -1);
                    lastholder = null;
                    selectedPosition = -1;
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mColorList.size();
    }
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }
}
