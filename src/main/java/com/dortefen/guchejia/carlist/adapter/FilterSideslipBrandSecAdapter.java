/*
 * Shows the chosen brand's series as text rows and marks one as chosen. Until setSelectPos is
 * given a position of 0 or more, the mark follows the items' own selected flags; once a position
 * is set, it wins over the flags. setFilterItemBeans swaps the rows but keeps the position, so a
 * position from the old list carries over to the new one unless it is set again.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.List;

/**
 * Rows of the brand drawer's second level: the chosen brand's series. The selected row is marked.
 */
public class FilterSideslipBrandSecAdapter extends BaseAdapter {
    private final Context mContext;
    private List<FilterItemBean> mFilterItemBeans;
    private int mSelectPos = -1;

    public FilterSideslipBrandSecAdapter(Context context, List<FilterItemBean> list) {
        mContext = context;
        mFilterItemBeans = list;
    }

    public void setFilterItemBeans(List<FilterItemBean> list) {
        mFilterItemBeans = list;
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        mSelectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return mFilterItemBeans == null ? 0 : mFilterItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.car_filter_text_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.filter_item_text);
        FilterItemBean bean = mFilterItemBeans.get(position);
        text.setText(bean.getText());
        // With mSelectPos -1 and item 2 flagged, row 2 is marked. After setSelectPos(0) only row 0
        // is marked, whatever the flags say.
        boolean selected = position == mSelectPos || (mSelectPos < 0 && bean.isSelected());
        // activated, not selected: a list or grid resets its rows' selected state as it lays them out
        text.setActivated(selected);
        return view;
    }
}
