/*
 * Hides or shows a title view as the list scrolls, judged only by whether the first visible item
 * position moves up or down. onScroll compares each new position with the last one recorded, then
 * calls hideTitle or showTitle, which set the view to GONE or VISIBLE and update mIsTitleShow.
 * setForbidScroll blocks onScroll and showTitle but not hideTitle, and setTitleShow must match the
 * view's real initial visibility for the direction checks to behave.
 */
package com.dortefen.guchejia.carlist.utils;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 标题视图通用类
 */
public class TitleUtils {
    private static final String TAG = "TitleUtils";

    private View mTitleView;
    int mTopMax = 0;
    int mBottomMax = 0;
    AnimatorSet mAnimationInSet;
    AnimatorSet mAnimationOutset;
    private boolean mIsTitleShow;
    /**
     * 最后一次记录的第一个可见的item位置
     */
    private int mLastItemPos;
    /**
     * 为true时禁止滚动标题栏
     */
    private boolean isForbidScroll;

    /**
     * 构造函数
     *
     * @param titleRootView titleRootView
     */
    public TitleUtils(View titleRootView) {
        initTitle(titleRootView);
    }

    /**
     * 构造函数
     *
     * @param titleRootView titleRootView
     */
    public TitleUtils(View titleRootView, View separateView) {
        initTitle(titleRootView);
    }
    /**
     * 初始化标题的显示
     */
    private void initTitle(View titleRootView) {
        this.mTitleView = titleRootView;
    }

    /**
     * 设置标题一开始的显示状态，true为显示，false为不显示
     *
     * @param isTitleShow
     */
    public void setTitleShow(boolean isTitleShow) {
        // This only sets the flag and does not touch the view's visibility. onScroll trusts the
        // flag when deciding whether to hide or show.
        this.mIsTitleShow = isTitleShow;
    }

    public void setForbidScroll(boolean isForbidScroll) {
        this.isForbidScroll = isForbidScroll;
    }

    public void onScroll(int firstVisibleItem) {
        if (isForbidScroll) {
            // 如果禁止滚动，则直接返回不做处理
            return;
        }
        // 如果最新的pos比原始的大，则向下移动了，需要判断隐藏
        if (firstVisibleItem > mLastItemPos && mIsTitleShow) {
            hideTitle();
        }
        // 如果最新的pos比原始的小，则向上移动了，需要判断显示
        if (firstVisibleItem < mLastItemPos && !mIsTitleShow) {
            showTitle();
        }
        // Every call records the position so the next call compares against the latest scroll. The
        // early return above means positions seen while scrolling is forbidden are not recorded.
        mLastItemPos = firstVisibleItem;
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        // hideTitle does not check isForbidScroll, so an explicit hide still works while scrolling
        // is forbidden.
        if (mAnimationOutset != null && mAnimationOutset.isRunning()) {
            return;
        }
        mIsTitleShow = false;
        mTitleView.setVisibility( View.GONE);
    }

    /**
     * 显示标题
     */
    public void showTitle() {
        if (isForbidScroll) {
            // 如果禁止滚动，则直接返回不做处理
            return;
        }
        if (mAnimationInSet != null && mAnimationInSet.isRunning()) {
            return;
        }
        mIsTitleShow = true;
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 判断标题当前是否出于完全显示状态
     *
     * @return 完全显示返回true，否则返回false
     */
    public boolean isInitialStatus() {
        // This reads the view's actual visibility, not mIsTitleShow.
        return mTitleView.getVisibility() == View.VISIBLE;
    }

    public void onDestroy() {

    }
}
