/*
 * Placeholder controller whose view is a bare empty View and whose bind step does nothing, so it
 * takes up a row without showing any content.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;

public class EmptyCtrl extends DCtrl<String> {
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return new View(context);
    }

    @Override
    protected void onBindView(View bindView, BaseViewHolder holder) {

    }
}
