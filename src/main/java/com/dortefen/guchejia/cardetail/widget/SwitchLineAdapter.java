package com.dortefen.guchejia.cardetail.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the children of a SwitchLineView, one view per item; notifySwitchLineView rebuilds them.
 */
public abstract class SwitchLineAdapter {

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void notifySwitchLineView(SwitchLineView switchLineView) {
        switchLineView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            switchLineView.addView(getView(i, null, switchLineView), i);
        }
    }
}
