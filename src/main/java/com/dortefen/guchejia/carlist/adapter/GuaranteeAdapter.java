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
 * The guarantee choices of the guarantee drop-down; one is picked at a time (at first the one the
 * filter marks selected).
 */
public class GuaranteeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FilterItemBean> mList;
    private int mSelectPos = -1;

    public GuaranteeAdapter(Context context, List<FilterItemBean> list) {
        mContext = context;
        mList = list;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    mSelectPos = i;
                }
            }
        }
    }

    public void setSelectPos(int pos) {
        mSelectPos = pos;
        notifyDataSetChanged();
    }

    public FilterItemBean getSelectItemBean() {
        return mSelectPos >= 0 && mSelectPos < getCount() ? mList.get(mSelectPos) : null;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.car_filter_grid_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.filter_item_text);
        text.setText(mList.get(position).getText());
        // activated, not selected: a list or grid resets its rows' selected state as it lays them out
        text.setActivated(position == mSelectPos);
        return view;
    }
}
