/*
 * Forwards IView calls to a RecyclerView and, for positions and jumps, to its layout manager when
 * that is a LinearLayoutManager. With any other layout manager, or none, the position getters
 * return 0 and setSelectionFromTop does nothing. The class is abstract because getHeaderViewsCount
 * and getFooterViewsCount are left to subclasses.
 */
package com.dortefen.wchat.logic;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * IView over a RecyclerView with a LinearLayoutManager; the header and footer counts are the
 * caller's, as a RecyclerView has none of its own.
 */
public abstract class RecyclerViewBridge implements IView {

    private final RecyclerView recyclerView;

    public RecyclerViewBridge(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private LinearLayoutManager layoutManager() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Looked up on every call, since the layout manager can be set or replaced after the
        // bridge is built.
        return lm instanceof LinearLayoutManager ? (LinearLayoutManager) lm : null;
    }

    @Override
    public ViewGroup getRealView() {
        return recyclerView;
    }

    @Override
    public void refresh() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        LinearLayoutManager lm = layoutManager();
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, -1, when no item is
        // shown, for example with an empty adapter.
        return lm == null ? 0 : lm.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        LinearLayoutManager lm = layoutManager();
        return lm == null ? 0 : lm.findLastVisibleItemPosition();
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        LinearLayoutManager lm = layoutManager();
        if (lm != null) {
            // Puts the item at position y pixels below the list's top edge, the same effect as
            // ListView.setSelectionFromTop.
            lm.scrollToPositionWithOffset(position, y);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void stopScroll() {
        recyclerView.stopScroll();
    }
}
