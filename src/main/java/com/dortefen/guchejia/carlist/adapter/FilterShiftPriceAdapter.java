/*
 * Binds a list of price items to grid cells, showing each item's text and marking a cell selected
 * from the item's own flag. setData replaces the whole list and redraws every cell. The adapter
 * never changes the flags itself, so the mark moves only when the items' flags change and the
 * cells are bound again.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.List;

/**
 * The price grid of the price drop-down: one cell per price range, the selected one marked.
 */
public class FilterShiftPriceAdapter extends RecyclerView.Adapter<FilterShiftPriceAdapter.Holder> {
    private final Context mContext;
    private List<FilterItemBean> mData;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.filter_item_text);
        }
    }

    public FilterShiftPriceAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FilterItemBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.car_filter_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        FilterItemBean bean = mData.get(position);
        holder.text.setText(bean.getText());
        holder.text.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after rows move. It is RecyclerView.NO_POSITION (-1) while the row
                    // is being removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setData is called, so the grid is empty rather than failing on a null list.
        return mData == null ? 0 : mData.size();
    }
}
