/*
 * Adapts a ListView to IView, forwarding most calls to the ListView method of the same name; only
 * refresh and stopScroll need their own steps.
 */
package com.dortefen.wchat.logic;

import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * IView over a ListView.
 */
public class ListViewBridge implements IView {

    private final ListView listView;

    public ListViewBridge(ListView listView) {
        this.listView = listView;
    }

    @Override
    public ViewGroup getRealView() {
        return listView;
    }

    @Override
    public void refresh() {
        ListAdapter adapter = listView.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, which
        // has no notifyDataSetChanged, so the wrapped adapter is unwrapped first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // An adapter that is not a BaseAdapter subclass, or no adapter at all, gets no
        // notification and the call does nothing.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    @Override
    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount() {
        return listView.getFooterViewsCount();
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        listView.setSelectionFromTop(position, y);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    @Override
    public void stopScroll() {
        // ListView has no public stopScroll, so scrolling by zero pixels is used to interrupt any
        // running fling or smooth scroll.
        listView.smoothScrollBy(0, 0);
    }
}
