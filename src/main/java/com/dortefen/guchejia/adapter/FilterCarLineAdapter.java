/*
 * Lists the car lines from a GCarLineResponse in a RecyclerView and keeps a single selected row. A
 * line becomes selected either by matching the value given to setLineId when it binds or by a tap.
 * mLstPos remembers the last selected position, so a tap can clear the old row's flag and redraw
 * both rows. Taps also call the optional listener and post the CarLine on the default EventBus.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.model.CarLine;
import com.dortefen.guchejia.net.Response.GCarLineResponse;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilterCarLineAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<FilterCarLineAdapter<T, K>.VH> {

    private final Context mContext;
    private List<CarLine>      mData;
    private       String       mLineId;
    /**
     * Position of the most recently selected row. It starts at 0 and is set by bindData on an id
     * match and by every tap.
     */
    private       int          mLstPos;

    public FilterCarLineAdapter(Context context) {
        mContext = context;
    }

    /**
     * Takes the list from the response without notifying the adapter; response itself must be
     * non-null.
     */
    public void setData(GCarLineResponse response) {
        mData = response.carLines;
    }

    public CarLine getItem(int pos) {
        // Accepts only 0 through size-1; with 3 lines, a pos of 3 or -1 returns null.
        if (mData != null && pos >= 0 && pos <= mData.size() - 1) {
            return mData.get(pos);
        }
        return null;
    }

    /**
     * Read on each bind. A tap resets it to null, so the given id no longer forces a selection.
     */
    public void setLineId(String lineId) {
        mLineId = lineId;
    }

    @Override
    public FilterCarLineAdapter<T, K>.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_filter_car_line_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(FilterCarLineAdapter<T, K>.VH holder, int position) {
        holder.bindData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, CarLine carLine);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickLitener) {
        mItemClickListener = onItemClickLitener;
    }

    class VH extends RecyclerView.ViewHolder {

        private final TextView  name;
        private       ImageView icon;

        public VH(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            icon = (ImageView) view.findViewById(R.id.icon);
        }

        public void bindData(final CarLine carLine, final int position) {
            // An id match sets the flag on the model itself, so the row stays selected on later
            // binds even after mLineId becomes null.
            if (carLine.value.equals(mLineId)) {
                carLine.isSelected = true;
                mLstPos = position;
            }
            itemView.setPressed(carLine.isSelected);
            if (carLine.isSelected) {
                name.setTextColor(mContext.getResources().getColor(R.color.color_4C6CBB));
            } else {
                name.setTextColor(mContext.getResources().getColor(R.color.color_33));
            }
            name.setText(carLine.text);
            // Falls back to the default mipmap when no icon URL is given; setting it explicitly
            // also replaces an image left over from a recycled row.
            if (!StringUtils.isEmpty(carLine.icon)) {
                GlideUtils.loadImage(mContext, carLine.icon, icon, GlideUtils.GlideEnum.CarLogo);
            } else {
                icon.setImageResource(R.mipmap.car_brand_default);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The tapped row is flagged and redrawn before the old selection is cleared.
                    carLine.isSelected = true;
                    notifyItemChanged(position);
                    // For example, with the previous selection at 2 and a tap on 5, row 2 loses
                    // its flag and is redrawn, then mLstPos becomes 5. Tapping the row that is
                    // already selected skips the clear.
                    if (position != mLstPos && getItem(mLstPos) != null) {
                        getItem(mLstPos).isSelected = false;
                        notifyItemChanged(mLstPos);
                    }
                    mLstPos = position;
                    // Clearing the id stops bindData from selecting the originally given line
                    // again after the user picks another one.
                    mLineId = null;
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, carLine);
                    }
                    EventBus.getDefault().post(carLine);
                }
            });
        }
    }
}
