package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView of messages with a loading row at the top and one at the bottom, shown while older
 * or newer messages load.
 */
public class GmacsChatListView extends ListView {

    private GmacsChatListViewHeader headerView;
    private GmacsChatListViewHeader footerView;
    private int loadingHeight;
    private OnScrollListener scrollListener;

    public GmacsChatListView(Context context) {
        this(context, null);
    }

    public GmacsChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingHeight = (int) (40 * getResources().getDisplayMetrics().density);
        headerView = new GmacsChatListViewHeader(context);
        footerView = new GmacsChatListViewHeader(context);
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null && getAdapter() != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null && getAdapter() != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * The screen hears the list's scrolling once the list has its adapter, not at once as a plain
     * list would tell it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void showHeaderLoading() {
        headerView.setVisibleHeight(loadingHeight);
    }

    public void hideHeaderLoading() {
        headerView.setVisibleHeight(0);
    }

    public void showFooterLoading() {
        footerView.setVisibleHeight(loadingHeight);
    }

    public void hideFooterLoading() {
        footerView.setVisibleHeight(0);
    }

}
