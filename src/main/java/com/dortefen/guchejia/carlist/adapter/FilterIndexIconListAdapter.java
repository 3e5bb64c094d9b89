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
 * Rows of the lettered filter list (e.g. brands under their letters): each row's text, the selected
 * one marked, with an arrow when a further level opens beside the list.
 */
public class FilterIndexIconListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FilterItemBean> mList;
    private int mSelectPos = -1;
    private boolean mShowArrow;
    private int mViewWidth;

    public FilterIndexIconListAdapter(Context context, List<FilterItemBean> list, int selectPos) {
        mContext = context;
        mList = list;
        mSelectPos = selectPos;
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
    }

    public void showArrow() {
        mShowArrow = true;
        notifyDataSetChanged();
    }

    public void hideArrow() {
        mShowArrow = false;
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        mSelectPos = pos;
        notifyDataSetChanged();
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
                : LayoutInflater.from(mContext).inflate(R.layout.car_filter_text_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.filter_item_text);
        FilterItemBean bean = mList.get(position);
        text.setText(bean.getText());
        // activated, not selected: a list or grid resets its rows' selected state as it lays them out
        text.setActivated(position == mSelectPos);
        boolean arrow = mShowArrow && position == mSelectPos && bean.getSubList() != null;
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow ? R.drawable.car_filter_more_enter_icon : 0, 0);
        return view;
    }
}
