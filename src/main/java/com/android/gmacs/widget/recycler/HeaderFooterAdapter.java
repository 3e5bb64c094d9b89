/*
 * Wraps another RecyclerView adapter and shows registered header views before its rows and footer
 * views after them. Positions fall into three bands: headers, then inner rows offset by the header
 * count, then footers. Each header or footer view gets a unique view type from static counters
 * starting at 10000000 and 20000000, which lets onCreateViewHolder map a type back to its view and
 * wrap that view in a plain holder. Headers and footers span every column in grid and staggered
 * layouts, and only inner-row positions are bound by the inner adapter.
 */
package com.android.gmacs.widget.recycler;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter {
    /**
     * These counters are static, so keys keep rising across all instances. SparseArrayCompat
     * orders entries by key, so a new header sorts after older ones.
     */
    private static int nextHeaderKey = 10000000;
    private static int nextFooterKey = 20000000;
    protected T innerAdapter;
    protected SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    protected SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    protected Context mContext;

    public HeaderFooterAdapter(Context context, T adapter) {
        mContext = context;
        this.innerAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        return getInnerItemCount() + getHeadersCount() + getFootersCount();
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // keyAt(position) works because header keys are stored in insertion order and position
            // is below the header count.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Footer index is the position minus headers and inner rows. With 2 headers and 5
            // rows, position 7 is footer 0.
            return footerViews.keyAt(position - getHeadersCount() - getInnerItemCount());
        }
        return innerAdapter == null ? 0 : innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (isHeaderViewType(viewType)) {
            // A header or footer type maps back to the single view registered under it. That view
            // is detached from any earlier parent because a view can have only one parent, and
            // RecyclerView attaches the holder's itemView itself.
            int index = headerViews.indexOfKey(viewType);
            View view = headerViews.valueAt(index);
            detachFromParent(view);
            viewHolder = createStaticViewHolder(view);
        }
        if (isFooterViewType(viewType)) {
            int index = footerViews.indexOfKey(viewType);
            View view = footerViews.valueAt(index);
            detachFromParent(view);
            viewHolder = createStaticViewHolder(view);
        }

        if (viewHolder != null) {
            return viewHolder;
        }
        // Any other type is an inner adapter type. Without an inner adapter this returns null.
        return innerAdapter == null ? null : innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap fixed views and need no binding.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        int adjPosition = position - getHeadersCount();
        if (innerAdapter != null && adjPosition >= 0) {
            innerAdapter.onBindViewHolder(holder, adjPosition);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (innerAdapter != null) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Replaces any span lookup already set on the manager, including one the inner adapter set
        // just above. Headers and footers take the whole row, and every inner row takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isHeaderPosition(position) || isFooterPosition(position))
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 从父view中脱离
     */
    private void detachFromParent(View view) {
        if (view.getParent() != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(view);
            }
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(false);
        }
        // Header and footer holders are not the inner adapter's, so only its own rows reach it,
        // after the reset above so a full span the inner adapter sets is kept.
        if (innerAdapter != null && !isHeaderViewType(holder.getItemViewType()) && !isFooterViewType(holder.getItemViewType())) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    /**
     * Rejects a view that is already a header. Its key is the largest so far, so it lands at the
     * last header index, which is the position reported as inserted.
     */
    public void addHeaderView(View view) {
        if (headerViews.indexOfValue(view) >= 0) {
            throw new IllegalArgumentException("The same View can not be added many times!");
        }
        headerViews.put(nextHeaderKey++, view);
        notifyItemInserted(headerViews.indexOfValue(view));
    }

    public void addFooterView(View view) {
        if (footerViews.indexOfValue(view) >= 0) {
            throw new IllegalArgumentException("The same View can not be added many times!");
        }
        footerViews.put(nextFooterKey++, view);
        // A new footer's adapter position is its footer index plus all headers and inner rows.
        notifyItemInserted(footerViews.indexOfValue(view) + getHeadersCount() + getInnerItemCount());
    }

    /**
     * Views that are not headers are ignored. The removed key is never reused, and the removal is
     * reported at the header's old index.
     */
    public void removeHeaderView(View view) {
        int index = headerViews.indexOfValue(view);
        if (index < 0) {
            return;
        }
        headerViews.removeAt(index);
        notifyItemRemoved(index);
    }

    private RecyclerView.ViewHolder createStaticViewHolder(View view) {
        // Anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    protected boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    protected boolean isFooterPosition(int position) {
        // True for every position at or past the end of the inner rows, including ones beyond the
        // item count.
        return position >= getHeadersCount() + getInnerItemCount();
    }

    protected boolean isHeaderViewType(int viewType) {
        return headerViews.indexOfKey(viewType) >= 0;
    }

    protected boolean isFooterViewType(int viewType) {
        return footerViews.indexOfKey(viewType) >= 0;
    }

    public int getInnerItemCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footerViews.size();
    }

}
