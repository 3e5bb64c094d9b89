/*
 * Feeds a ViewPager with a single banner view that is inflated once in the constructor and reused.
 * When the response carries data, the view's description text is filled with a count from it each
 * time the page is instantiated.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.net.Response.GZCntResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：估车家页面广告栏
 * <p>
 */
public class GFragmentAdapter extends PagerAdapter {

    private final Context mContext;
    private List<View> mList = new ArrayList<View>();
    private int[] imgs = new int[]{R.drawable.test_jt, R.drawable.test_jt, R.drawable.test_jt};
    private final GZCntResponse mResponseData;
    public GFragmentAdapter(Context context, GZCntResponse responseData) {
        mContext = context;
        mResponseData = responseData;
        // The list must hold a view before the pager asks for items, since instantiateItem and
        // destroyItem look views up in it by position.
        setdata();
    }

    public void setdata() {
        View view = View.inflate(mContext, R.layout.guche_home_banner_item, null);
            mList.add(view);

    }

    public void setData(List<String> datalist) {
    }

    @Override
    public int getCount() {
        // Kept in step with the single view in mList, which is fetched by position.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        // With no response, or a response with no data, the banner keeps the layout's own
        // description text.
        if(mResponseData != null && mResponseData.data != null) {
            TextView tev = (TextView) view.findViewById(R.id.desc);
            tev.setText(mContext.getString(R.string.gz_count,mResponseData.data.gcjNum));
        }

        container.addView(view);
        return view;
    }

}
