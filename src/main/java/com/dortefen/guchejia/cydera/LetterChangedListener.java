/*
 * Links a letter index bar to a RecyclerView. Touching a letter shows it in an optional hint view
 * and scrolls the list so the matching item sits at the top. The constructor registers this object
 * as the bar's listener, so creating it is enough to wire it up. Positions from the bar are
 * shifted past the adapter's header rows before scrolling.
 */
package com.dortefen.guchejia.cydera;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.common.view.LetterIndexView;

import java.util.List;

public class LetterChangedListener implements LetterIndexView.OnTouchingLetterChangedListener {
    private final RecyclerView listView;
    private final LinearLayoutManager layoutManager;
    private final TextView tv_hint;
    List<LetterIndexView.Letter> letters;

    public LetterChangedListener(RecyclerView listView, LetterIndexView letterIndexView, TextView tv_hint) {
        this.listView = listView;
        this.tv_hint = tv_hint;

        // The cast needs a LinearLayoutManager already set on the RecyclerView; it is read once
        // here and reused by moveToPosition.
        layoutManager = (LinearLayoutManager) this.listView.getLayoutManager();
        letterIndexView.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onHit(String letter, int position) {
        if (tv_hint != null) {
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(letter);
        }
        // A negative position still shows the hint but does no scrolling.
        if (position < 0) {
            return;
        }
        if (!letter.equals("#")) { //跳过head部分 排除#号
            // The adapter must be a BaseRecyclerViewAdapter; with 2 header rows, bar position 5
            // becomes adapter position 7.
            position += ((BaseRecyclerViewAdapter) listView.getAdapter()).getHeaderLayoutCount();
        }
        if (position >= 0 && position < listView.getAdapter().getItemCount()) {
            moveToPosition(position);
        }
    }

    @Override
    public void onCancel() {
        if (tv_hint != null) {
            tv_hint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: with items 5 to 12 visible, n = 8 is on screen, so child 8 - 5 = 3 is measured and
     * scrolling by its top brings it to the top; n = 20 takes the last branch, where
     * scrollToPositionWithOffset with offset 0 pins it at the top.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            listView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = listView.getChildAt(n - firstItem).getTop();
            listView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            listView.scrollToPosition(n);
            LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
            manager.scrollToPositionWithOffset(n, 0);
        }
    }
}
