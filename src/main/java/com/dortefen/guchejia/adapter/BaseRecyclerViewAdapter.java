/*
 * Shows a list of controllers in a RecyclerView. Each data position holds a DCtrl that reports its
 * view type, creates its row view and binds it, and the adapter only maps adapter positions to
 * data positions. All header views share one row at adapter position 0, so every data index is
 * shifted by getHeaderLayoutCount(). The view type reported in getItemViewType is what lets
 * onCreateViewHolder find a controller that can build a view of that type.
 */
package com.dortefen.guchejia.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.guchejia.controllers.DCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are controllers (DCtrl): each row's view is created and bound by
 * its controller. Optional header views sit together in one first row.
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * This type is reserved for the header row. A controller whose getItemType returns the same
     * value would be treated as the header.
     */
    public static final int HEADER_VIEW = 0x00000111;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position);
    }

    /**
     * This holds the caller's own list as given, so changes made to it outside this adapter's add
     * and remove methods need a notify call. Every element is cast to DCtrl when it is read.
     */
    private List<DCtrl> mData;
    private LinearLayout mHeaderLayout;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    /** The last data position asked for each view type: the row whose controller creates the view. */
    private final SparseIntArray mTypePositions = new SparseIntArray();

    public BaseRecyclerViewAdapter() {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public BaseRecyclerViewAdapter(List data) {
        mData = data == null ? new ArrayList<DCtrl>() : (List<DCtrl>) data;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            // A layout manager is added only when the RecyclerView has none, so one the caller set
            // beforehand is kept.
            recyclerView.setLayoutManager(new MyLinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @SuppressWarnings("unchecked")
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<DCtrl>() : (List<DCtrl>) data;
        notifyDataSetChanged();
    }

    public void addData(DCtrl ctrl) {
        mData.add(ctrl);
        // This is the adapter position of the new last row. For example, with a header and 3
        // controllers after the add, the row is at 3 + 1 - 1 = 3.
        notifyItemInserted(mData.size() + getHeaderLayoutCount() - 1);
    }

    public void addData(int position, DCtrl ctrl) {
        mData.add(position, ctrl);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void addData(List<? extends DCtrl> ctrls) {
        mData.addAll(ctrls);
        // This is the adapter position of the first added row. For example, adding 2 to 3
        // controllers with a header gives 5 - 2 + 1 = 4, so rows 4 and 5 are inserted.
        notifyItemRangeInserted(mData.size() - ctrls.size() + getHeaderLayoutCount(), ctrls.size());
    }

    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // Later rows are rebound so that each controller gets its new dataPosition in bindView.
        // For example, removing data position 1 of 5 rebinds the 3 rows that follow it.
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    /**
     * Rebinds the row of the controller at data position.
     */
    public void notifyItem(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /**
     * Position of the controller in the data, or -1 when it is not in the list.
     */
    public int getItemPosition(DCtrl ctrl) {
        return ctrl == null ? -1 : mData.indexOf(ctrl);
    }

    public DCtrl getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public List<DCtrl> getCtrls() {
        return mData;
    }

    public List<DCtrl> getData() {
        return mData;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, so the header is detached from any earlier parent
        // before it is added.
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeaderLayout.addView(header);
        // Only the first header adds a row. Later headers grow the row that already exists.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    /**
     * The header row counts as one row whatever the number of header views, and counts as zero
     * when it has no children.
     */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int type = mData.get(position - headers).getItemType();
        // RecyclerView asks for the type before it creates a holder for it, so this records a data
        // position whose controller can build that type.
        mTypePositions.put(type, position - headers);
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            return new BaseViewHolder(mHeaderLayout);
        }
        // The controller at the recorded position creates the view, and the holder may later be
        // recycled for other rows of the same type, each bound by its own controller. When no
        // position has been recorded, SparseIntArray returns 0.
        DCtrl ctrl = mData.get(mTypePositions.get(viewType));
        View view = ctrl.createView(parent.getContext(), parent);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The header row's content is the header views themselves, so there is nothing to bind.
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        final int dataPosition = position - getHeaderLayoutCount();
        DCtrl ctrl = mData.get(dataPosition);
        ctrl.setViewHolder(holder);
        ctrl.bindView(holder.itemView.getContext(), holder.itemView, holder, dataPosition, this);
        // The click handler is attached only if a listener exists at bind time, so a listener set
        // later reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so clicks stay correct after
                    // inserts or removals that did not rebind this row. The pos >= 0 check leaves
                    // out the header row.
                    int pos = holder.getLayoutPosition() - getHeaderLayoutCount();
                    if (pos >= 0 && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(BaseRecyclerViewAdapter.this, v, pos);
                    }
                }
            });
        }
    }
}
