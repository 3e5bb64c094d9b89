/*
 * RecyclerView list of city search results. Each row shows a GCity name and reports taps to an
 * optional listener. setData swaps the list and refreshes every row.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class SearchCityResultAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<SearchCityResultAdapter<T, K>.VH> {


    private final Context mContext;
    private List<GCity> mDatas;
    private OnItemClickListener mOnItemClickLitener;

    public SearchCityResultAdapter(Context context, List<GCity> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Replaces the list reference; null is allowed and shows no rows. notifyDataSetChanged rebinds
     * all visible rows.
     */
    public void setData(List<GCity> datas) {
        mDatas = datas;
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickLitener = listener;

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_city_result, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    class VH extends RecyclerView.ViewHolder {

        private final TextView name;

        public VH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_search_city_reslut);
        }

        /**
         * A new listener is attached on each bind, capturing that bind's position and city, so a
         * tap reports the values from the row's latest binding.
         */
        public void bindData(final int position, final GCity city) {
            name.setText(city.name);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    WmdaAgent.onViewClick(v);

                    // The listener is read at tap time, so one set after binding still receives
                    // clicks. With none set, the tap is only reported to WmdaAgent.
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(position, city);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, GCity city);
    }
}
