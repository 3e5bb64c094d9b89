/*
 * Builds a fragment whose layout is inflated once and kept across onCreateView calls until detach.
 * After the activity is created, the subclass initView and initData set it up. Hidden, pause,
 * resume and visibility-hint changes are passed to WmdaAgent before the superclass handles them.
 */
package com.android.gmacs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Fragment基类，在{@link #initLayoutId()}中初始化{@link #layoutResId} 即可
 * 然后重写{@link #initView()}和{@link #initData()}即可
 */

public abstract class BaseFragment extends Fragment {
    /**
     * The tag comes from the runtime subclass name, not from BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    protected int layoutResId;
    protected View rootView;//整个fragment对应的xml布局

    private boolean needsInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is returned as is, and needsInit stays false,
        // so setup is not repeated for it.
        if (rootView == null) {
            initLayoutId();
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(layoutResId,container,false);
            needsInit = true;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // needsInit resets whenever a layout is inflated, so initView and initData run once per
        // inflated view.
        if(needsInit) {
            initView();
            initData();
            needsInit = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing rootView makes the next onCreateView after reattaching inflate a new layout and
        // run initView and initData again.
        rootView = null;
    }

    protected abstract void initLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    // 以下生命周期回调先通知WmdaAgent埋点统计
    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
