/*
 * Base class for the filter bar builders. Subclasses build the view from a FilterBean and report
 * recent content. This class stores the path, tab key, area pid and route, and the area and subway
 * lists that subclasses read. setSource has an empty body here, so the source is kept only by
 * subclasses that override it.
 */
package com.dortefen.guchejia.carlist.filter;

import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.carlist.bean.AreaBean;
import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.List;

public abstract class FilterViewType {

    protected String mFullPath;
    protected String mTabKey;
    protected String mAreaPid;
    protected String mAreaRoute;

    protected List<AreaBean> mAreas, mSubWays;

    public abstract View onCreateView(ViewGroup parent, FilterBean filterBean);
    public abstract String getRecentContent();

    public void setSource(String source){

    }

    public void setFullPath(String fullPath) {
        this.mFullPath = fullPath;
    }

    public void setTabKey(String key) {
        this.mTabKey = key;
    }

    public void setAreaPid(String pId) {
        this.mAreaPid = pId;
    }

    /**
     * The parameter is named pId, but the value is stored as the area route, not the pid.
     */
    public void setAreaRoute(String pId) {
        this.mAreaRoute = pId;
    }

    public void setAreas(List<AreaBean> areas) {
        this.mAreas = areas;
    }

    public void setSubWays(List<AreaBean> subwaysMap) {
        this.mSubWays = subwaysMap;
    }

    /**
     * @param filterItemBean
     * @return source type explanation <p/>
     * </br> SIDESLIPBRAND，SIDESLIPMORE ，INDEXICON 这三个参数侧滑和热门城市公用，所触发需要的回调不一样，所以做此标示
     */
    protected FilterConstants.SOURCE_TYPE getSourceType(FilterItemBean filterItemBean) {
        FilterConstants.SOURCE_TYPE sourceType;
        if ("sideslipbrand".equals(filterItemBean.getType())) {
            sourceType = FilterConstants.SOURCE_TYPE.SIDESLIPBRAND;
        } else if ("sidemore".equals(filterItemBean.getType())) {
            sourceType = FilterConstants.SOURCE_TYPE.SIDESLIPMORE;
        } else {
            if (filterItemBean.isHasSubMap()) {
                sourceType = FilterConstants.SOURCE_TYPE.INDEXICON;
            } else {
                sourceType = FilterConstants.SOURCE_TYPE.CONDITIONS;
            }
        }
        return sourceType;
    }
}
