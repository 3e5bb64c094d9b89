/*
 * Fills an AutoSwitchLineView with one child view per item and attaches click and long-click
 * callbacks to each child by its index. notifySwitchLineView stores the target view, rebuilds its
 * children from getCount and getView, then re-applies the stored listeners so the new children get
 * handlers. As written here getCount returns 0 and getView returns null, so a rebuild adds no
 * children. Both setters loop over the stored view's children, so a view must be stored before
 * either is called.
 */
package com.dortefen.guchejia.cardetail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dortefen.guchejia.cardetail.widget.AutoSwitchLineView;
import com.dortefen.guchejia.cardetail.widget.SwitchLineView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class AutoSwitchLineAdapter {

    private AutoSwitchLineView mySwitchLineView;
    private ViewGroup myViewGroup;
    private View myView;
    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;

    public int getCount() {
        return 0;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Clears the children, then adds getView for each index from 0 to getCount()-1 at that same
     * index, passing the shared myView and myViewGroup fields as the convert view and parent.
     */
    private void getAllViewAddSexangle() {
        mySwitchLineView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View view = getView(i, myView, myViewGroup);
            mySwitchLineView.addView(view, i);
        }
    }

    public void notifyDataSetChanged() {
        // Sets a static flag on SwitchLineView, then rebuilds using the view stored by an earlier
        // notifySwitchLineView call; that call must come first.
        SwitchLineView.setAddChildType(true);
        notifySwitchLineView(mySwitchLineView);
    }

    public void notifySwitchLineView(AutoSwitchLineView mySwitchLineView) {
        this.mySwitchLineView = mySwitchLineView;
        this.mySwitchLineView.removeAllViews();
        getAllViewAddSexangle();
        // Re-applying the stored listeners puts handlers on the freshly added children; a null
        // listener still installs handlers that do nothing.
        setOnItemClickListener(listener);
        setOnItemLongClickListener(longListener);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < mySwitchLineView.getChildCount(); i++) {
            // Each handler captures its own index as the position; the id argument it passes is
            // getCount(), not an item id.
            final int position = i;
            mySwitchLineView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported to WmdaAgent before the listener check, so it is
                    // recorded even when no listener is set.
                    WmdaAgent.onViewClick(view);
                    if (listener != null) {
                        listener.onItemClick(null, view, position, getCount());
                    }
                }
            });
        }
    }


    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        this.longListener = listener;
        for (int i = 0; i < mySwitchLineView.getChildCount(); i++) {
            final int positon = i;
            mySwitchLineView.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (listener != null) {
                        listener.onItemLongClick(null, view, positon, getCount());
                    }
                    // Returning true consumes the long press even when no listener is set.
                    return true;
                }
            });
        }
    }


    interface OnItemClickListener {
        boolean onItemClick(AdapterView<?> parent, View view,
                            int position, long id);
    }

    interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view,
                                int position, long id);
    }
}
