package com.dortefen.wchat.logic;

import android.view.ViewGroup;

/**
 * The list view a VV renders into (a ListView or a RecyclerView behind a bridge).
 */
public interface IView {

    ViewGroup getRealView();

    /**
     * 数据变化后刷新列表
     */
    void refresh();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    int getHeaderViewsCount();

    int getFooterViewsCount();

    void setSelectionFromTop(int position, int y);

    void smoothScrollToPosition(int position);

    void stopScroll();
}
