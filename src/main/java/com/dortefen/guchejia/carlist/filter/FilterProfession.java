/*
 * Connects a FilterController to a FilterViewDispatch so that a host screen gets filter results
 * back as Bundles. refreshSiftView takes a FilterBean, rebuilds the filter bar, recomputes
 * mFilterParms from every item's selected pairs, and reports them to the refresh listener together
 * with label text and a history map. Later picks arrive through the controller listener created in
 * the constructor. It applies removals and new values to the same mFilterParms, drops empty
 * entries, stores the result as JSON and passes the bundle to the action listener. refreshSiftView
 * must have received a non-null bean before the callback or the history and region getters run.
 */
package com.dortefen.guchejia.carlist.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.FilterController;
import com.dortefen.guchejia.carlist.control.base.OnControllerActionListener;
import com.dortefen.guchejia.carlist.utils.JsonUtils;
import com.dortefen.guchejia.carlist.utils.PublicPreferencesUtils;
import com.dortefen.guchejia.carlist.utils.SubscribeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 封装接口调用
 */

public class FilterProfession {

    /**
     * Marks the end of each non-empty label in getFilterLogText, so a non-empty result ends with
     * "$". For example, labels "A" and "B" give "A$B$".
     */
    private final static String DIV_TEXT = "$";
    private static final String TAG = "FilterProfession";
    private FilterBean mFilterBean;
    private String mSource;
    private FilterViewDispatch filterViewDispatch;
    /**
     * Holds the current request parameters. refreshSiftView rebuilds it from scratch, and
     * controller callbacks merge into it. At both points it is cleaned by removeEmptyParms before
     * it is serialized.
     */
    private HashMap<String, String> mFilterParms;
    private HashMap<String, String> mChildParams;
    private Context mContext;
    private FilterController mFilterController;
    private OnFilterRefreshListener mFilterRefreshListener;
    /**
     * Gates the refresh callback in refreshSiftView. A false value skips one callback, and
     * refreshSiftView then resets it to true.
     */
    private boolean mIsFilterRefresh;
    private String mFullPath;
    private String mTabKey;
    /**
     * These three ids are captured only from controller callbacks flagged as area selections.
     * getFilterHistoryMap reports each one, using "" when it is null.
     */
    private String mDuiJJAreaId;
    private String mDuiJJBizId;
    private String mDuiJJBizName;
    private String mCateName;

    /**
     * The controller listener is created before filterViewDispatch is assigned, which is why its
     * uses inside the callback are null-checked. The same bundle supplies "nsource_flag", the log
     * list name and the cascade parameters for the dispatch.
     */
    public FilterProfession(Context context, View view, final OnFilterActionListener onFilterActionListener, Bundle bundle, DrawerLayout drawerLayout) {

        mFilterParms = new HashMap<>();
        mChildParams = new HashMap<>();
        mIsFilterRefresh = true;
        this.mContext = context;
        mFilterController = new FilterController(mContext, new OnControllerActionListener() {
            @Override
            public boolean onControllerAction(String action, Bundle bundle) {
                // This value may be null. The same key is reused further down to hold the JSON
                // string.
                HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable(FilterConstants.FILTER_SELECT_PARMS);
                ArrayList<String> removeKeys = (ArrayList<String>) bundle.getSerializable(FilterConstants.FILTER_AREA_REMOVE_KEY);
                // Removals happen before the merge, so a key that is both removed and newly
                // supplied ends up with its new value.
                if (removeKeys != null && removeKeys.size() > 0) {
                    for (String key : removeKeys) {
                        mFilterParms.remove(key);
                    }
                }
                String pId = bundle.getString(FilterConstants.FILTER_SQL_AREA_PID);
                String route = bundle.getString(FilterConstants.FILTER_ROUTE);
                if (!TextUtils.isEmpty(pId) && null != filterViewDispatch) {
                    filterViewDispatch.setAreaPid(pId);
                }
                if (!TextUtils.isEmpty(route) && null != filterViewDispatch) {
                    filterViewDispatch.setAreaRoute(route);
                }
                boolean isAreaKey = bundle.getBoolean(FilterConstants.FILTER_SELECT_AREA_KEY);
                if (isAreaKey) {
                    mDuiJJBizId = bundle.getString(FilterConstants.FILTER_DUIJJ_BIZ_ID);
                    mDuiJJAreaId = bundle.getString(FilterConstants.FILTER_DUIJJ_AREA_ID);
                    mDuiJJBizName = bundle.getString(FilterConstants.FILTER_DUIJJ_BIZ_NAME);
                }

                if (map != null) {
                    mFilterParms.putAll(map);
                }
                // removeEmptyParms edits the map in place and returns the same instance, so the
                // reassignment leaves the field pointing at the same map.
                mFilterParms = removeEmptyParms(mFilterParms);
                bundle.putString(FilterConstants.FILTER_SELECT_PARMS, JsonUtils.hashMapToJson(mFilterParms));
                if (mFilterBean != null) {
                    // Set to true only when the bean's type is "cmcs". The key is not written at
                    // all if refreshSiftView has not stored a bean yet.
                    bundle.putBoolean(FilterConstants.FILTER_SELECT_REMOVE_KEY, "cmcs".equals(mFilterBean.getType()));
                }
                //save log
                boolean isSaveOrder = bundle.getBoolean(FilterConstants.FILTER_LOG_SAVE_ORDER);
                boolean isSaveMore = bundle.getBoolean(FilterConstants.FILTER_LOG_SAVE_MORE);
                if (!isSaveOrder && !isSaveMore) {
                    // FILTER_BTN_POS is 1-based and becomes an index into the distinct filter
                    // items. For example, button 2 gives index 1, so getFilterLogText uses src in
                    // place of the second item's label. A missing position gives 0 - 1 = -1, which
                    // matches no index, so every item keeps its stored label.
                    int position = bundle.getInt(FilterConstants.FILTER_BTN_POS) - 1;
                    String src = bundle.getString(FilterConstants.FILTER_SELECT_TEXT);
                    if (isAreaKey) {
                        position = 0;
                    }
                    String log = getFilterLogText(src, position);
                    if (log.contains(DIV_TEXT) && log.lastIndexOf(DIV_TEXT) == log.length() - 1) {
                        log.substring(0, log.lastIndexOf(DIV_TEXT));
                    }
                }
                // The listener receives the bundle with its changes applied: params as JSON and
                // the remove flag. Returning false is passed back to the controller.
                onFilterActionListener.filterActionCallBack(bundle);
                return false;
            }

            @Override
            public boolean onBack() {
                return false;
            }
        });
        mSource = bundle.getString("nsource_flag");
        mCateName = bundle.getString(FilterConstants.FILTER_LOG_LISTNAME);
        filterViewDispatch = new FilterViewDispatch((ViewGroup) view, mContext, mFilterController, bundle);
        mFilterController.setDrawerView(drawerLayout);
        mFilterController.setSiftView(view);
    }

    //筛选实际来源
    public void setSource(String source) {
        this.mSource = source;
    }

    public void setFullPath(String path) {
        this.mFullPath = path;
    }

    public void setTabKey(String tabKey) {
        this.mTabKey = tabKey;
    }

    /**
     * A null bean is ignored, so the previous bean, view and parameters stay in place.
     */
    public void refreshSiftView(FilterBean filterBean) {
        if (null == filterBean) {
            return;
        }
        this.mFilterBean = filterBean;
        if (filterViewDispatch != null) {
            filterViewDispatch.refreshSiftView(filterBean, mSource, mFullPath, mTabKey);
        }
        // Clearing first means the parameters reflect only the selections stored in this bean.
        // Values merged by earlier controller callbacks are discarded.
        mFilterParms.clear();
        HashMap<String, String> map = null;
        ArrayList<FilterItemBean> items = mFilterBean.getDistinctFilterItems();
        for (FilterItemBean itemBean : items) {
            // For a localList item, only the first selected sub is considered. Its value is added
            // under its own id if non-empty. The loop stops at that sub even when its value is
            // empty. After any localList item, map is non-null even if nothing was added.
            if ("localList".equals(itemBean.getId())) {//过滤项本地化处理
                map = new HashMap<>();
                ArrayList<FilterItemBean> subList = itemBean.getSubList();
                if (subList != null) {
                    for (FilterItemBean selectBean : subList) {
                        if (selectBean.isSelected()) {
                            if (!TextUtils.isEmpty(selectBean.getValue())) {
                                map.put(selectBean.getId(), selectBean.getValue());
                                mFilterParms.putAll(map);
                            }
                            break;
                        }
                    }
                }
            } else {
                // Other items add all their own pairs, then their child pairs when
                // useChildSelected is set. Later puts overwrite earlier ones, so child values beat
                // parent values, and later items beat earlier ones for the same key.
                Pair<String, String>[] parms = itemBean.getFilterParms();
                if (parms != null) {
                    for (Pair<String, String> p : parms) {
                        mFilterParms.put(p.first, p.second);
                    }
                }
                if (itemBean.getUseChildSelected()) {
                    Pair<String, String>[] pairs = itemBean.getChildFilterParams();
                    if (pairs != null) {
                        for (Pair p : pairs) {
                            mFilterParms.put((String) p.first, (String) p.second);
                        }
                    }
                }
            }
        }

        if (mIsFilterRefresh) {
            //filter 统一的接口调用回调
            if (mFilterRefreshListener != null) {
                mFilterParms = removeEmptyParms(mFilterParms);
                String labelText = getFilterHisToryText();
                Bundle bundle = new Bundle();
                bundle.putSerializable(FilterConstants.FILTER_LIST_BEAN, mFilterBean);
                bundle.putString(FilterConstants.FILTER_SELECT_KEY, mFilterBean.getShowKey());
                bundle.putString(FilterConstants.FILTER_SELECT_PARMS_TXT, labelText);
                bundle.putString(FilterConstants.FILTER_SELECT_PARMS, JsonUtils.hashMapToJson(mFilterParms));
                // Example: a localList item was seen and only {"area":"x"} survives cleanup, so
                // the flag is set. If a price value also survives, the size is 2 and the flag is
                // not written.
                if (map != null && mFilterParms.size() == 1) {
                    bundle.putBoolean(FilterConstants.FILTER_SELECT_AREA_KEY, true);
                }
                bundle.putSerializable(FilterConstants.FILTER_SELECT_MAP_PARMS, getFilterHistoryMap());
                bundle.putString(FilterConstants.FILTER_SUB_PARAMS, SubscribeUtil.getSubscribeParams(mFilterBean));
                mFilterRefreshListener.filterRefreshCallBack(bundle);
            }
        } else {
            mIsFilterRefresh = true;
        }

        // The controller is told "fengchao" or "", matching the choice FilterViewDispatch makes
        // between FilterViewTypeOne and FilterViewTypeTwo.
        if ("fengchao".equals(this.mFilterBean.getFilterType())) {
            mFilterController.setFilterView("fengchao");
        } else {
            mFilterController.setFilterView("");
        }

    }

    /**
     * request param contains empty value 过滤请求表单参数值为空
     *
     * @param formParams
     * @return
     */
    private HashMap<String, String> removeEmptyParms(HashMap<String, String> formParams) {
        Iterator<Map.Entry<String, String>> iterator = formParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue()) || "-1".equals(entry.getValue())) {
                iterator.remove();
            }
        }
        return formParams;
    }

    /**
     * filter statics 过滤历史记录展示数据
     */
    public HashMap<String, String> getFilterHistoryMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        FilterItemBean oneFilterItemBean = mFilterBean.getOneFilterItemBean();
        if (oneFilterItemBean != null) {
            if ("distance".equals(oneFilterItemBean.getId())) {
                FilterItemBean twoFilterItemBean = mFilterBean.getTwoFilterItemBean();
                if (twoFilterItemBean != null) {
                    String priceItem = getRecursiveText(twoFilterItemBean);
                    hashMap.put("price", priceItem);
                }
                FilterItemBean threeFilterItemBean = mFilterBean.getThreeFilterItemBean();
                if (threeFilterItemBean != null) {
                    String housItem = getRecursiveText(threeFilterItemBean);
                    hashMap.put("huxing", housItem);
                }
            } else {
                String oneItem = getRecursiveText(oneFilterItemBean);
                hashMap.put("price", oneItem);
                FilterItemBean twoFilterItemBean = mFilterBean.getTwoFilterItemBean();
                if (twoFilterItemBean != null) {
                    String twoItem = getRecursiveText(twoFilterItemBean);
                    hashMap.put("huxing", twoItem);
                }
            }

        }
        hashMap.put("lastLocalID", mDuiJJBizId != null ? mDuiJJBizId : "");
        hashMap.put("secondlocalID", mDuiJJAreaId != null ? mDuiJJAreaId : "");
        hashMap.put("lastLocal", mDuiJJBizName != null ? mDuiJJBizName : "");
        return hashMap;
    }

    /**
     * Builds log text in item order. At index key it uses the given text instead of the stored
     * label. The sort bean, matched by reference, is skipped. A localList item contributes only
     * the selected text of its "filterLocal" sub. Example: items [A, B, sort] with key 1 and text
     * "10-20" give "A$10-20$".
     */
    private String getFilterLogText(String text, int key) {
        StringBuilder txtBuilder = new StringBuilder();
        ArrayList<FilterItemBean> items = mFilterBean.getDistinctFilterItems();
        for (int i = 0; i < items.size(); i++) {
            FilterItemBean item = items.get(i);
            if (key == i) {
                if (!TextUtils.isEmpty(text)) {
                    txtBuilder.append(text);
                    txtBuilder.append(DIV_TEXT);
                }
            } else {
                if (item != mFilterBean.getSortBeans()) {
                    if ("localList".equals(item.getId())) {//过滤项本地化处理
                        ArrayList<FilterItemBean> subList = item.getSubList();
                        for (FilterItemBean selectBean : subList) {
                            if ("filterLocal".equals(selectBean.getId())) {
                                String tmp = selectBean.getSelectedText();
                                if (!TextUtils.isEmpty(tmp)) {
                                    txtBuilder.append(tmp);
                                    txtBuilder.append(DIV_TEXT);
                                }
                            }
                        }
                    } else {
                        String one = getRecursiveText(item);
                        if (!TextUtils.isEmpty(one)) {
                            txtBuilder.append(one);
                            txtBuilder.append(DIV_TEXT);
                        }
                    }
                }
            }
        }
        return txtBuilder.toString();
    }

    /**
     * Joins the labels of all non-sort items with a trailing space, including empty ones. For
     * example, labels "A" and "" give "A  ". A localList item contributes the first selected sub
     * whose id is not "filterLocal".
     */
    private String getFilterHisToryText() {
        StringBuilder txtBuilder = new StringBuilder();
        ArrayList<FilterItemBean> items = mFilterBean.getDistinctFilterItems();
        for (int i = 0; i < items.size(); i++) {
            FilterItemBean item = items.get(i);
            if (item != mFilterBean.getSortBeans()) {
                if ("localList".equals(item.getId())) {//过滤项本地化处理
                    ArrayList<FilterItemBean> subList = item.getSubList();
                    for (FilterItemBean selectBean : subList) {
                        if (selectBean.isSelected() && !"filterLocal".equals(selectBean.getId())) {
                            txtBuilder.append(selectBean.getSelectedText());
                            txtBuilder.append(" ");
                            break;
                        }
                    }
                } else {
                    String one = getRecursiveText(item);
                    txtBuilder.append(one + " ");
                }
            }
        }
        return txtBuilder.toString();
    }

    /**
     * recursive get Label text
     *
     * @param item
     * @return
     */
    private String getRecursiveText(FilterItemBean item) {
        return getRecursiveText(item, 0);
    }

    /**
     * recursive get Label text
     *
     * @param item
     * @param level
     * @return
     */
    private String getRecursiveText(FilterItemBean item, int level) {
        ++level;//current level
        ArrayList<FilterItemBean> subList = item.getSubList();
        if (subList != null) {
            for (FilterItemBean sub : subList) {
                String subStr = getRecursiveText(sub, level);
                if (!TextUtils.isEmpty(subStr)) {
                    if ("-1".equals(sub.getId())) {
                        if (level > 1) {
                            //if recursive level great than 1 return Current Layer
                            return item.getSelectedText();
                        }
                        break;
                    } else {
                        // The literal "区域" is replaced with the city name stored in preferences
                        // before it is returned.
                        if ("区域".equals(subStr)) {
                            subStr = PublicPreferencesUtils.getCityName();
                        }
                        return subStr;
                    }
                }
            }
        } else {
            if (item.isSelected()) {
                //Current Layer Selected Return
                return item.getSelectedText();
            }
        }
        // only recursive max contain one subMap
        ArrayList<FilterItemBean> subMap = item.getSubMap();
        // Only the first subMap entry that yields text counts. If that entry has id "-1", the
        // result is "" rather than its text.
        if (subMap != null) {
            for (FilterItemBean sub : subMap) {
                String subStr = getRecursiveText(sub, level);
                if (!TextUtils.isEmpty(subStr)) {
                    if ("-1".equals(sub.getId())) {
                        return "";
                    } else {
                        return subStr;
                    }
                }
            }
        }
        return "";
    }

    public void setFilterRefreshListener(OnFilterRefreshListener listener) {
        this.mFilterRefreshListener = listener;
    }

    /**
     * 首页带筛选最近点击筛选的标题
     *
     * @return title
     */
    public String getRecentContent() {
        // Returns "" when no dispatch exists. The dispatch itself also returns "" before its first
        // refresh.
        if (filterViewDispatch != null) {
            return filterViewDispatch.getRecentContent();
        }
        return "";
    }

    public void disMissDialog() {
        if (mFilterController != null) {
            mFilterController.disMissDialog();
        }
    }

    public interface OnFilterRefreshListener {
        void filterRefreshCallBack(Bundle bundl);
    }

    public interface OnFilterActionListener {
        void filterActionCallBack(Bundle bundle);
    }

    /**
     * 跳转下一个进行级联Fragment
     *
     * @param url
     * @param listName 顶级配置名字
     * @param nSource  页面来源
     * @param parms    级联参数化
     * @param cateName filter日志
     * @return
     */
    public static Bundle filterCascadeBundle(String url, String listName, String nSource, HashMap<String, String> parms, String cateName) {
        // HashMap.clone makes a shallow copy, so later changes to the caller's map do not reach
        // the bundle. parms must not be null.
        Bundle bundle = new Bundle();
        bundle.putString(FilterConstants.FILTER_CASCADE_URL, url);
        bundle.putString(FilterConstants.FILTER_CASCADE_LISTNAME, listName);
        bundle.putString("nsource_flag", nSource);
        bundle.putSerializable(FilterConstants.FILTER_CASCADE_PARMS, (HashMap) parms.clone());
        //for log prams
        bundle.putSerializable(FilterConstants.FILTER_LOG_LISTNAME, cateName);
        return bundle;
    }

    /**
     * 跳转下一个进行级联Fragment
     * 内部source为 ""
     *
     * @param url
     * @param listName
     * @param parms
     * @param cateName
     * @return
     */
    public static Bundle filterCascadeBundle(String url, String listName, HashMap<String, String> parms, String cateName) {
        // Delegates to the five-argument overload with "" as the page source.
        return filterCascadeBundle(url, listName, "", parms, cateName);
    }

    public FilterController getFilterController() {
        return mFilterController;
    }


    /**
     * 获取过滤项所选择的local
     *
     * @return 本地化处理
     */
    public String getSelectedRegion() {
        FilterItemBean localFilterItemBean = mFilterBean.getLocalFilterItemBean();
        ArrayList<FilterItemBean> subList = localFilterItemBean.getSubList();
        for (FilterItemBean item : subList) {
            if ("filterLocal".equals(item.getId())) {
                return item.getValue();
            }
        }
        return "";
    }

    /**
     * 获取二级过滤名称
     *
     * @return
     */
    public String getSecondSelectedValue() {
        FilterItemBean twoFilterItemBean = mFilterBean.getOneFilterItemBean();
        return getRecursiveText(twoFilterItemBean);

    }

    /**
     * Steps the controller back one view and returns true only when the controller reports that a
     * return-key back is possible. On false, the caller handles the back key itself.
     */
    public boolean ControllerBack() {
        if (mFilterController != null && mFilterController.backToUpViewByReturnKey()) {
            mFilterController.backToUpView();
            return true;
        }
        return false;
    }

}
