/*
 * Owns the filter bar container and swaps in a new view builder on every refresh:
 * FilterViewTypeOne for "fengchao" beans, FilterViewTypeTwo otherwise. Both share the controller
 * and the bundle given at construction. Area pid, area route and recent-content calls are
 * forwarded to the current builder and do nothing before the first refresh.
 */
package com.dortefen.guchejia.carlist.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.control.FilterController;

public class FilterViewDispatch {

    private ViewGroup mParent;
    private FilterViewType filterViewType;
    private Context mContext;
    private FilterController mFilterController;
    private Bundle mFilterCascadeParms;

    public FilterViewDispatch(ViewGroup parent, Context context, FilterController fc, Bundle filterCascadeParms) {
        this.mParent = parent;
        this.mContext = context;
        this.mFilterController = fc;
        mFilterCascadeParms = filterCascadeParms;
    }

    public void refreshSiftView(FilterBean fb, String source, String fullUrl, String tabKey) {
        if (fb == null) {
            return;
        }
        // Old views are removed first, so the container holds only the new content view. The
        // setters run before onCreateView so the builder has the path, tab key and source while it
        // builds.
        mParent.removeAllViews();
        if ("fengchao".equals(fb.getFilterType())) {
            filterViewType = new FilterViewTypeOne(mContext, mFilterController, mFilterCascadeParms);
        } else {
            filterViewType = new FilterViewTypeTwo(mContext, mFilterController, mFilterCascadeParms);
        }
        filterViewType.setFullPath(fullUrl);
        filterViewType.setTabKey(tabKey);
        filterViewType.setSource(source);
        View contentView = filterViewType.onCreateView(mParent, fb);
        mParent.addView(contentView);
        mParent.setVisibility(View.VISIBLE);
    }

    /**
     * Returns "" until refreshSiftView has created a builder.
     */
    public String getRecentContent() {
        return null != filterViewType ? filterViewType.getRecentContent() : "";

    }

    public void setAreaPid(String pId) {
        if (filterViewType != null) {
            filterViewType.setAreaPid(pId);
        }
    }

    public void setAreaRoute(String route) {
        if (filterViewType != null) {
            filterViewType.setAreaRoute(route);
        }
    }
}
