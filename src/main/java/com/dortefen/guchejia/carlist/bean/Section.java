package com.dortefen.guchejia.carlist.bean;

import android.support.v7.widget.RecyclerView;

/**
 * A run of rows in a SectionAdapter: its rows' holders and binding, and where it starts in the list.
 * Row clicks go to the action listener.
 */
public abstract class Section {
    private final ActionListener mActionListener;
    private int mStartPos;

    public Section(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public ActionListener getActionListener() {
        return mActionListener;
    }

    public void initRange(int startPos) {
        mStartPos = startPos;
    }

    public int getStartPos() {
        return mStartPos;
    }

    /**
     * The position of the section's last row.
     */
    public int getEndPos() {
        return mStartPos + getItemCount() - 1;
    }

    public abstract int getItemCount();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position);

    public abstract Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position);
}
