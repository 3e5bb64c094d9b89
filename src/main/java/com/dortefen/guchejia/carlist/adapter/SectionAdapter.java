/*
 * Shows an ordered list of Section objects as one flat RecyclerView list. update() gives each
 * section its starting position. findSection maps a list position to a section, and binding and
 * view-type lookups then pass that section the offset within it. Each holder class is registered
 * with a ViewHolderCreator, and the creator's view type is mapped back to the class, so
 * onCreateViewHolder can resolve view type to class to creator. Every holder class that a section
 * returns must be registered before the list is shown.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dortefen.guchejia.carlist.bean.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private final List<Section> mSectionList = new ArrayList<>();
    @NonNull
    private final Map<Class<? extends RecyclerView.ViewHolder>, ViewHolderCreator> mViewHolderCreatorMap = new ArrayMap<>();
    @NonNull
    private final SparseArray<Class<? extends RecyclerView.ViewHolder>> mViewHolderCreatorList = new SparseArray<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public SectionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the caller's list, so later changes to that list have no effect until this is called
     * again; update() then recomputes the ranges.
     */
    public void setSectionList(List<Section> sectionList) {
        mSectionList.clear();
        mSectionList.addAll(sectionList);
        update();
    }

    /**
     * Passes each section the running total of the item counts before it. For example, counts 3, 1
     * and 4 give starting offsets 0, 3 and 4.
     */
    private void initSectionPos() {
        int pos = 0;
        for (Section section : mSectionList) {
            section.initRange(pos);
            pos += section.getItemCount();
        }
    }

    /**
     * Scans the sections in order and returns the first one whose end position is at or past pos.
     * This relies on the ranges set by initSectionPos, and returns null when pos lies beyond every
     * section.
     */
    public Section findSection(int pos) {
        Section section;
        for (Iterator<Section> iterator = mSectionList.iterator(); iterator.hasNext(); ) {
            section = iterator.next();
            if (pos - section.getEndPos() <= 0) {
                return section;
            }
        }
        return null;
    }

    public void register(Class<? extends RecyclerView.ViewHolder> clazz, ViewHolderCreator viewHolderCreator) {
        //绑定viewHolder的Class和ViewHolderCreator
        ViewHolderCreator oldCreator = mViewHolderCreatorMap.put(clazz, viewHolderCreator);
        if (oldCreator != null) {
            // Drops the old creator's view type so it no longer resolves to this class. A view
            // type shared by two classes maps to whichever class was registered last.
            mViewHolderCreatorList.delete(oldCreator.getViewType());
        }

        //将viewType绑定到具体的viewHolder上面
        mViewHolderCreatorList.put(viewHolderCreator.getViewType(), clazz);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws NullPointerException if viewType was never registered, because both lookups
        // return null.
        return mViewHolderCreatorMap.get(mViewHolderCreatorList.get(viewType)).create(mInflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = findSection(position);
        // Converts the list position into the offset within the section; with a section starting
        // at 3, list position 5 becomes 2.
        section.onBindViewHolder(holder, position - section.getStartPos());
    }

    @Override
    public int getItemViewType(int position) {
        Section section = findSection(position);
        Class<? extends RecyclerView.ViewHolder> clazz = section.getItemViewHolderClass(position - section.getStartPos());
        // The view type is whatever the registered creator reports for the class this section
        // picks.
        return mViewHolderCreatorMap.get(clazz).getViewType();
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (Section section : mSectionList) {
            itemCount += section.getItemCount();
        }
        return itemCount;
    }

    /**
     * Call this after any section's item count changes; the ranges must be rebuilt before the full
     * refresh, or findSection maps positions to the wrong section.
     */
    public void update() {
        initSectionPos();
        notifyDataSetChanged();
    }
}
