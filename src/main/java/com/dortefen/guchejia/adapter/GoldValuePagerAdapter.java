/*
 * Abstract PagerAdapter that loops a list endlessly. instantiateItem inflates layoutId, maps the
 * pager position back onto the list with a modulo, and passes the view and item to the subclass's
 * getView to fill.
 */
package com.dortefen.guchejia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import java.util.List;

public abstract class GoldValuePagerAdapter<T> extends PagerAdapter {
    List<T> datas;
    int layoutId;

    public GoldValuePagerAdapter(List<T> datas, int layoutId) {
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // For example, an empty or null list gives 0 pages and 1 item gives exactly 1 page with no
        // looping. Two or more items give Integer.MAX_VALUE pages so swiping seems endless.
        return datas == null || datas.isEmpty() ? 0 : (datas.size() == 1 ? 1 : Integer.MAX_VALUE);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public abstract void getView(View childlistView, T entity, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View childList = null;
        try {
            childList = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
            // getView receives the wrapped index: with 3 items, pager position 7 binds item 7 % 3
            // = 1.
            getView(childList, datas.get(position % datas.size()), position % datas.size());
            container.addView(childList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childList;
    }
}
