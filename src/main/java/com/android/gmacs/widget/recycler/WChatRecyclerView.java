/*
 * Extends RecyclerView with header/footer support and an animated loading header. Each adapter set
 * on it is wrapped in a HeaderFooterAdapter unless it already is one, and a data observer on the
 * wrapped adapter forwards every change shifted by the header count. For a ChatMessageAdapter, two
 * GmacsChatListViewHeader views are added as header and footer. The header's visible height is
 * driven by a Scroller through computeScroll, and reaching the full loading height calls the
 * LoadMoreListener. The local header and footer arrays record what was added through this view,
 * alongside the adapter's own.
 */
package com.android.gmacs.widget.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.ChatMessageAdapter;
import com.android.gmacs.chat.view.widget.GmacsChatListViewHeader;

/**
 * Always hands RecyclerView a HeaderFooterAdapter (or null when detaching), while getAdapter returns
 * the adapter the caller passed in.
 */
public class WChatRecyclerView extends RecyclerView {
    private RecyclerView.Adapter originalAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Set only when this view created the wrapper. The next setAdapter unregisters it so the old
     * wrapper stops receiving events.
     */
    private AdapterDataObserver originalObserver;
    private Context mContext;


    //跟下拉刷新相关
    private LoadMoreListener loadMoreListener;
    public GmacsChatListViewHeader headerView;
    public GmacsChatListViewHeader footerView;
    private Scroller scroller;
    private RelativeLayout headerContent;
    private RelativeLayout footerContent;
    /**
     * Read during field initialisation, after the super constructor and before initViews. It is
     * the footer's fixed height and the header's target height when refreshing.
     */
    private int maxLoadingHeight = getResources().getDimensionPixelOffset(R.dimen.max_loading_progress_bar_height);
    protected SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    protected SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public WChatRecyclerView(Context context) {
        super(context);
        initViews(context);
    }

    public WChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WChatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context context) {
        mContext = context;
        scroller = new Scroller(mContext, new DecelerateInterpolator());
        headerView = new GmacsChatListViewHeader(mContext);
        headerView.setProgressbarGravity(Gravity.CENTER | Gravity.BOTTOM);
        footerView = new GmacsChatListViewHeader(context);
        footerView.setProgressbarGravity(Gravity.CENTER_HORIZONTAL);
        // The footer keeps the full loading height; showFooterLoading and hideFooterLoading only
        // toggle its content.
        footerView.setVisibleHeight(maxLoadingHeight);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.gmacs_chat_listview_header_content);
        footerContent = (RelativeLayout) footerView.findViewById(R.id.gmacs_chat_listview_header_content);

    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (originalObserver != null) {
            originalAdapter.unregisterAdapterDataObserver(originalObserver);
            originalObserver = null;
        }
        if (adapter == null) {
            originalAdapter = null;
            headerFooterAdapter = null;
        } else if (adapter instanceof HeaderFooterAdapter) {
            // A HeaderFooterAdapter passed in is used as is, with no observer, because it notifies
            // the RecyclerView itself.
            originalAdapter = adapter;
            headerFooterAdapter = (HeaderFooterAdapter) adapter;

        } else {
            headerFooterAdapter = new HeaderFooterAdapter<>(mContext, adapter);
            originalAdapter = adapter;
            // Inner positions become outer positions by adding the current header count. With one
            // header, an inner insert at 0 is reported at 1.
            originalObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    headerFooterAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    headerFooterAdapter.notifyItemRangeChanged(positionStart + headerFooterAdapter.getHeadersCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    headerFooterAdapter.notifyItemRangeChanged(positionStart + headerFooterAdapter.getHeadersCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    headerFooterAdapter.notifyItemRangeInserted(positionStart + headerFooterAdapter.getHeadersCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    headerFooterAdapter.notifyItemRangeRemoved(positionStart + headerFooterAdapter.getHeadersCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    headerFooterAdapter.notifyItemMoved(fromPosition + headerFooterAdapter.getHeadersCount(),
                            toPosition + headerFooterAdapter.getHeadersCount());
                }
            };
            originalAdapter.registerAdapterDataObserver(originalObserver);
        }
        // The framework always receives the wrapper, or null.
        super.setAdapter(headerFooterAdapter);

        // Only a ChatMessageAdapter gets the loading header and footer. They are added after
        // super.setAdapter so the wrapper's insert notifications reach this view.
        if (originalAdapter instanceof ChatMessageAdapter) {
            addHeaderView(headerView);
            addFooterView(footerView);
        }
    }

    public Adapter getAdapter() {
        return originalAdapter;
    }

    /**
     * Unlike getHeaderViewsCount, this needs an adapter to have been set.
     */
    public int getHeadersCount(){
        return headerFooterAdapter.getHeadersCount();
    }


    public int getFootersCount() {
        return headerFooterAdapter.getFootersCount();
    }

    public void addHeaderView(View view) {
        if (view != null && headerFooterAdapter != null) {
            // The local key is one past the last key, starting at 1, so append keeps keys
            // ascending: keys 1 and 2 give 3. Nothing happens until an adapter is set.
            headerViews.append(headerViews.size() == 0 ? 1 : headerViews.keyAt(headerViews.size() - 1) + 1, view);
            headerFooterAdapter.addHeaderView(view);
        }
    }

    public void addFooterView(View view) {
        if (view != null && headerFooterAdapter != null) {
            footerViews.append(footerViews.size() == 0 ? 1 : footerViews.keyAt(footerViews.size() - 1) + 1, view);
            headerFooterAdapter.addFooterView(view);
        }
    }


    /**
     * Throws on a null view or a missing adapter. Views not added through this view are ignored.
     */
    public void removeHeaderView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("the view to remove must not be null !");
        }
        if (headerFooterAdapter == null) {
            throw new IllegalStateException("u must set a adapter first !");
        }
        int index = headerViews.indexOfValue(view);
        if (index < 0) {
            return;
        }
        headerViews.removeAt(index);
        headerFooterAdapter.removeHeaderView(view);
    }

    /**
     * Checks only the local record, not the adapter.
     */
    public boolean containsHeaderView(View view) {
        return headerViews.indexOfValue(view) >= 0;
    }


    public void showFooterLoading() {
        footerContent.setVisibility(View.VISIBLE);
    }


    public void hideFooterLoading() {
        footerContent.setVisibility(View.GONE);
    }


    /**
     * Scrolls the visible height from h-1 down to 0 over 300 ms. Starting one pixel low means
     * that, from the loading height, no frame equals maxLoadingHeight, so this scroll never
     * triggers onLoadMore.
     */
    public void resetHeaderHeight() {
        int mHeaderHeight = headerView.getVisibleHeight();
        // Nothing is visible, so the content is hidden and no scroll is started.
        if (mHeaderHeight == 0) {
            headerContent.setVisibility(GONE);
            return; // 如果没有可见高度，就不用再滚啦。
        }
        scroller.startScroll(0, mHeaderHeight - 1, 0, -mHeaderHeight + 1, 300);
        invalidate();
    }


    public void showRefreshing() {
        headerContent.setVisibility(VISIBLE);
        int mHeaderHeight = headerView.getVisibleHeight();
        // Grows the header from its current height to maxLoadingHeight over 300 ms. From 0 with a
        // maximum of 120, that is a 120-pixel scroll.
        scroller.startScroll(0, mHeaderHeight, 0, maxLoadingHeight - mHeaderHeight, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the Scroller is active, its Y becomes the header height, and
        // postInvalidate requests the next frame.
        if (scroller.computeScrollOffset()) {
            headerView.setVisibleHeight(scroller.getCurrY());
            if (scroller.getCurrY() == maxLoadingHeight) {
                // Fires on every frame whose Y equals maxLoadingHeight; the final frame of
                // showRefreshing's scroll always does. A listener must be set before that frame.
                if (scroller.getCurrY() == maxLoadingHeight) {
                    //回调去加载数据
                    loadMoreListener.onLoadMore();
                }
            }
            postInvalidate();
        }
        super.computeScroll();
    }


    public void setRecyclerViewListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Returns 0 when no adapter is set, unlike getHeadersCount and getFootersCount.
     */
    public int getHeaderViewsCount() {
        return headerFooterAdapter == null ? 0 : headerFooterAdapter.getHeadersCount();
    }

    public int getFooterViewsCount() {
        return headerFooterAdapter == null ? 0 : headerFooterAdapter.getFootersCount();
    }


}
