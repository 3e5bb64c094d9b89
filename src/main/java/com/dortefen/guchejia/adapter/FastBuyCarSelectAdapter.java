/*
 * BaseAdapter for a list of text tags with at most one selected, tracked by selectPos. clickItem
 * updates selectPos and the cached name, then redraws every view. getView draws the selected tag
 * as white text on blue and the others as grey text on an outlined background. setFocus decides
 * whether tapping the selected tag again clears it.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.model.BuyCarItemBean;

import java.util.List;

public class FastBuyCarSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<BuyCarItemBean.Tag> items;
    /**
     * -1 means no tag is selected.
     */
    private int selectPos = -1;
    private String mSelectName = "";
    /**
     * When true, clicking always selects the tapped tag. When false, clicking the already selected
     * tag clears the selection.
     */
    private boolean isFocus = true;

    public FastBuyCarSelectAdapter(Context context, List<BuyCarItemBean.Tag> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fast_buy_car_select, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tv = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);
        }

        BuyCarItemBean.Tag item = items.get(position);
        ViewHolder vh = (ViewHolder) view.getTag();

        if (selectPos == position) {
            vh.tv.setTextColor(Color.parseColor("#FFFFFF"));
            vh.tv.setBackgroundResource(R.drawable.bg_corner_blue_light);
        } else {
            vh.tv.setTextColor(Color.parseColor("#AAAAAA"));
            vh.tv.setBackgroundResource(R.drawable.bg_stroke_ddd);
        }

        vh.tv.setText(item.text);

        return view;
    }

    public void clickItem(int pos) {
        // Example: with isFocus false and selectPos 2, clickItem(2) sets -1 and the name becomes
        // "". With isFocus true it stays 2.
        if (isFocus || selectPos <= -1 || selectPos != pos) {
            //只要有选择，就肯定不会为-1
            selectPos = pos;
        } else {
            //选择之前就选中了，但是这次又点击了，所以取消
            selectPos = -1;
        }
        if (selectPos >= 0) {
            // pos must be a valid index here, because items.get throws otherwise.
            mSelectName = items.get(pos).text;
        } else {
            mSelectName = "";
        }
        // Redraws all rows so the previously selected tag loses its highlight.
        notifyDataSetChanged();
    }

    public String getSelectName() {
        return mSelectName;
    }

    public void setFocus(boolean isFocus){
        this.isFocus = isFocus;
    }

    private static class ViewHolder {
        public TextView tv;
    }
}
