/*
 * ViewPager adapter for the launch guide. It builds one page view per entry in imgs up front and
 * reuses those instances. instantiateItem sets each page's image and, on the last page, shows a
 * start button wired to the listener.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.guchejia.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class LaunchAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Four drawables; setdata creates one page view per entry.
     */
    private int[] imgs = {R.mipmap.app_lauch_1,
            R.mipmap.app_lauch_2,
            R.mipmap.app_lauch_3,
            R.mipmap.app_lauch_4};
    private List<View> mList = new ArrayList<>();
    private OnClickListener mOnClickListener;

    public LaunchAdapter(Context context) {
        mContext = context;
        setdata();
    }

    /**
     * Each call appends one view per image to mList, and getCount follows mList's size.
     */
    public void setdata() {
        for (int i = 0; i < imgs.length; i++) {
            View inflate = View.inflate(mContext, R.layout.fragment_guide_item, null);
            mList.add(inflate);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view stays in mList, so revisiting the page re-adds the same instance.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mList.get(position);
        ((ImageView) view.findViewById(R.id.bg_iv)).setImageResource(imgs[position]);
        container.addView(view);
        // The start button is set up only on the last page and only if a listener was set before
        // that page was instantiated.
        if (position == mList.size() - 1) {
            if (mOnClickListener != null) {
                view.findViewById(R.id.start_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        WmdaAgent.onViewClick(view);

                        mOnClickListener.onclick();
                    }
                });
            }
        }
        return view;
    }

    public void setData(List<String> data) {
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;

    }

    /**
     * Called when the start button on the last guide page is tapped.
     */
    public interface OnClickListener {
        void onclick();
    }
}
