/*
 * Shows a screen with two swipeable pages, a used-car collection list and a valuer collection
 * list, each labelled by a tab. initView builds the title and fragment lists in matching order,
 * hands both to MyViewPageAdapter and binds the TabLayout to the ViewPager. A posted task then
 * reshapes every tab through setIndicator, which reaches into TabLayout internals by reflection.
 * The back button reports the click to WmdaAgent and finishes the activity.
 */
package com.dortefen.guchejia.activity;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.MyViewPageAdapter;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.fragment.CollectCarFragment;
import com.dortefen.guchejia.fragment.CollectValuerFragment;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面
 */
public class CollectActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{

    /**
     * Tab strip whose tabs are generated from the pager adapter and then resized by setIndicator.
     */
    private TabLayout tlCoupon;
    private ViewPager vpCoupon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initView() {
        tlCoupon = findViewById(R.id.tl_coupon);
        vpCoupon = findViewById(R.id.vp_coupon);

        // Titles and fragments are paired by index, so the first title labels the first fragment;
        // both lists must keep the same length and order.
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add("二手车");
        mTitleList.add("估价师");

        List<Fragment> mFragmentList = new ArrayList<>();
        CollectCarFragment mCarFragment = new CollectCarFragment();
        CollectValuerFragment collectValuerFragment = new CollectValuerFragment();
        mFragmentList.add(mCarFragment);
        mFragmentList.add(collectValuerFragment);
        MyViewPageAdapter mAdapter = new MyViewPageAdapter(getSupportFragmentManager(),mTitleList,mFragmentList);
        vpCoupon.setAdapter(mAdapter);
        // The listener registered here has empty callbacks, so it adds no behaviour; tab switching
        // itself comes from setupWithViewPager on the next line.
        tlCoupon.setOnTabSelectedListener(this);
        tlCoupon.setupWithViewPager(vpCoupon);
        tlCoupon.setTabsFromPagerAdapter(mAdapter);

        findViewById(R.id.collect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        // Posting runs setIndicator later on the main thread, after initView has returned, with
        // 65dp on each side of every tab.
        tlCoupon.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tlCoupon, 65, 65);
            }
        });
    }

    @Override
    protected void initData(List<DCtrl> list) {
        super.initData(list);
    }

    /**
     * Reads TabLayout's private tab strip field by reflection ("slidingTabIndicator" in the support
     * library 28 the build uses, "mTabStrip" before), so it depends on that internal field name. Every tab gets an equal share of the strip, with the given dp margins converted
     * to px using system display metrics. For example, 65dp at density 2.0 gives 130px on each
     * side. The cast truncates fractional pixels.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        // Each child is one tab view. Its padding is zeroed so only the margins set below space
        // the tab content, and its height fills the strip.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The three tab callbacks do nothing; they exist only because the activity registers itself as
     * the tab listener.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
