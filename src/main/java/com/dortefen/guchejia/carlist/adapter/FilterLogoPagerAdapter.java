/*
 * Splits a flat list of filter items into pages of eight tiles, each laid out as a four-column
 * grid, for a ViewPager. Each page is built fresh in instantiateItem and removed in destroyItem,
 * so tiles are not kept between visits. Every tile carries its item as its tag and shares one
 * click listener. That listener reaches only tiles built after it is set.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.utils.GlideUtils;

import java.util.List;

/**
 * Pages of logo tiles (eight to a page) above the lettered filter list. A tile carries its item as
 * its tag and is handed to the click listener.
 */
public class FilterLogoPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;
    private final Context mContext;
    private final List<FilterItemBean> mList;
    private final String mFilterType;
    private View.OnClickListener mItemClickListener;

    public FilterLogoPagerAdapter(Context context, List<FilterItemBean> list, String filterType) {
        mContext = context;
        mList = list;
        mFilterType = filterType;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 items give (17 + 7) / 8 = 3 pages, 16 items give 2, and no items
        // give 0.
        return mList == null ? 0 : (mList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object instantiateItem returns is the grid view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout page = new GridLayout(mContext);
        page.setColumnCount(4);
        // Page 2 covers items 16 to 23, cut short at the end of the list: with 17 items it holds
        // only item 16.
        for (int i = position * PAGE_SIZE; i < Math.min(mList.size(), (position + 1) * PAGE_SIZE); i++) {
            FilterItemBean bean = mList.get(i);
            View tile = LayoutInflater.from(mContext).inflate(R.layout.sift_logo_item, page, false);
            ((TextView) tile.findViewById(R.id.sift_logo_item_text)).setText(bean.getText());
            GlideUtils.loadImageView(mContext, bean.getListIcon(), (ImageView) tile.findViewById(R.id.sift_logo_item_icon));
            tile.setTag(bean);
            // A null listener here leaves the tile with no click handler.
            tile.setOnClickListener(mItemClickListener);
            page.addView(tile);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
