/*
 * Builds each brand drawer row from the item's type. A "hottitle" item shows only its text in the
 * letter header. A "hotitem" item shows its sub items as equal-width cells in one row. Any other
 * item shows a brand with its logo and name. A letter header appears above a brand only when its
 * pinyin differs from the row before, so the list must be grouped by pinyin for each letter to
 * appear once. Only the hot cells get a click handler here.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.utils.GlideUtils;

import java.util.List;

/**
 * Rows of the brand drawer: the hot title, rows of hot brands (each cell a brand), then every brand
 * with its logo under its pinyin letter. The selected row is highlighted.
 */
public class FilterSideslipBrandAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FilterItemBean> mData;
    /**
     * -1 means no row is highlighted. A position is set from outside and applies only to brand
     * rows.
     */
    private int mSelectPos = -1;
    private IHotBrandItemClickListener mItemClickListener;

    public interface IHotBrandItemClickListener {
        void onItemClick(FilterItemBean itemBean);
    }

    public FilterSideslipBrandAdapter(Context context, List<FilterItemBean> data) {
        mContext = context;
        mData = data;
    }

    public void setItemClickListener(IHotBrandItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSelectPos(int pos) {
        mSelectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every row and convertView is never reused, so cells added to
        // the hot row never pile up on a recycled view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_filter_sideslipbrand_item, parent, false);
        FilterItemBean bean = mData.get(position);
        TextView letter = (TextView) view.findViewById(R.id.brand_item_letter);
        ImageView icon = (ImageView) view.findViewById(R.id.brand_item_icon);
        TextView text = (TextView) view.findViewById(R.id.brand_item_text);
        LinearLayout hotRow = (LinearLayout) view.findViewById(R.id.brand_item_hot_row);
        String pinyin = bean.getPinyin();
        // The previous row's pinyin, or null for the first row, so the first brand with a pinyin
        // always gets a header.
        String previous = position > 0 ? mData.get(position - 1).getPinyin() : null;
        // Title rows hide the brand content and return before any brand fields are set.
        if ("hottitle".equals(bean.getType())) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(bean.getText());
            view.findViewById(R.id.brand_item_content).setVisibility(View.GONE);
            return view;
        }
        if ("hotitem".equals(bean.getType())) {
            letter.setVisibility(View.GONE);
            view.findViewById(R.id.brand_item_content).setVisibility(View.GONE);
            hotRow.setVisibility(View.VISIBLE);
            // A hot row whose sub list is null shows as an empty row.
            if (bean.getSubList() != null) {
                for (final FilterItemBean hot : bean.getSubList()) {
                    TextView cell = (TextView) LayoutInflater.from(mContext).inflate(R.layout.car_filter_text_item, hotRow, false);
                    ((TextView) cell.findViewById(R.id.filter_item_text)).setText(hot.getText());
                    // Width 0 with weight 1 splits the row evenly: four hot brands get a quarter
                    // each.
                    hotRow.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                // Passes the hot brand captured for this cell, not the row's own
                                // item.
                                mItemClickListener.onItemClick(hot);
                            }
                        }
                    });
                }
            }
            return view;
        }
        // For pinyin A, A, B the header shows on the first A and on B. An empty pinyin never shows
        // a header.
        boolean newLetter = !TextUtils.isEmpty(pinyin) && !pinyin.equals(previous);
        letter.setVisibility(newLetter ? View.VISIBLE : View.GONE);
        letter.setText(pinyin);
        text.setText(bean.getText());
        // Without a logo url the icon stays as the freshly inflated layout has it.
        if (!TextUtils.isEmpty(bean.getListIcon())) {
            GlideUtils.loadImageView(mContext, bean.getListIcon(), icon);
        }
        // Compared with the list position, which counts title and hot rows, but only brand rows
        // reach this highlight.
        view.findViewById(R.id.brand_item_content).setSelected(position == mSelectPos);
        return view;
    }
}
