/*
 * Abstract base for filter-page controllers. It gives empty view creation (returning null) and
 * empty binding, so subclasses override what they need and must implement close.
 */
package com.dortefen.guchejia.controllers.filterctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;

/**
 * 筛选页面控制器
 */

public abstract class BaseFilterCtrl<T> extends DCtrl<T> {
    @Override
    public View onCreateView(Context context, ViewGroup view) {
        return null;
    }

    @Override
    protected void onBindView(View convertView, BaseViewHolder baseViewHolder) {

    }

    public abstract void close();
}
