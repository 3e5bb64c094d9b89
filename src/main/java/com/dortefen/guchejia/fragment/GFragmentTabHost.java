package com.dortefen.guchejia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's tab host: a FragmentTabHost whose tabs' arguments can be given after the tab is
 * added (setTabArgs), so they reach the tab's fragment when it is first created.
 */
public class GFragmentTabHost extends FragmentTabHost {

    /** Each tab's arguments: the same Bundle FragmentTabHost hands to the fragment it creates. */
    private final List<Bundle> mArgs = new ArrayList<>();

    public GFragmentTabHost(Context context) {
        super(context);
    }

    public GFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        Bundle tabArgs = args == null ? new Bundle() : args;
        mArgs.add(tabArgs);
        super.addTab(tabSpec, clss, tabArgs);
    }

    public void setTabArgs(int index, Bundle args) {
        if (index >= 0 && index < mArgs.size() && args != null) {
            mArgs.get(index).putAll(args);
        }
    }
}
