/*
 * Builds the banner area. It inflates the layout, puts a GFragmentAdapter over the response given
 * at construction into the ViewPager, and wires three dot indicators so the dot for the selected
 * page is highlighted. The view is attached to the parent inside onCreateView itself, and the bind
 * step does nothing.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.adapter.GFragmentAdapter;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GZCntResponse;

public class GBannerCtrl extends DCtrl {

    private ViewPager vPager;
    private GFragmentAdapter frgAdapter;
    private final GZCntResponse mResponseData;

    /**
     * The response is fixed for each instance and handed to the adapter when the view is created.
     */
    public GBannerCtrl(GZCntResponse gCtrl) {
        mResponseData = gCtrl;
    }

    @Override
    public void attachBean(Object data) {
        super.attachBean(data);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.guche_home_banner_layout, null);
        vPager = (ViewPager) view.findViewById(R.id.vp);
        frgAdapter = new GFragmentAdapter(context, mResponseData);
        vPager.setAdapter(frgAdapter);
        initPagerTab(view);
        // This controller adds its view to parent itself, so parent must not be null here.
        parent.addView(view);
        return view;
    }

    private void initPagerTab(View view) {
        final View dot1 = view.findViewById(R.id.dot_1);
        // The first dot starts selected because the pager opens on page 0.
        dot1.setSelected(true);
        final View dot2 = view.findViewById(R.id.dot_2);
        final View dot3 = view.findViewById(R.id.dot_3);

        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All dots are cleared before one is set, so exactly one stays selected for
                // positions 0 to 2; any other position leaves none selected.
                dot1.setSelected(false);
                dot2.setSelected(false);
                dot3.setSelected(false);
                switch (position) {
                    case 0:
                        dot1.setSelected(true);
                        break;
                    case 1:
                        dot2.setSelected(true);
                        break;
                    case 2:
                        dot3.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onBindView(View bindView, BaseViewHolder holder) {
    }
}
