/*
 * Helpers used by a list page. They decide cache use from a trans value, reload an adapter and
 * scroll back to the top, and build browse-history beans. They also fill request parameters from
 * saved location preferences and a tab's target flags, and format result counts. The Context is
 * held weakly, so this object does not keep it alive, and getLocation may receive null once it is
 * collected.
 */
package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.dortefen.guchejia.carlist.adapter.AbsListDataAdapter;
import com.dortefen.guchejia.carlist.bean.ListDataBean;
import com.dortefen.guchejia.carlist.bean.RecentSiftBean;
import com.dortefen.guchejia.carlist.bean.TabDataBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PageUtils {
    private WeakReference<Context> mContext;

    public PageUtils(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    /**
     * 根据trans获取useCache
     */
    public boolean useCache(String trans) {
        // Returns false only for "history", "push", "map" and "sou"; any other value, including
        // null, gives true.
        return !"history".equals(trans) && !"push".equals(trans) && !"map".equals(trans) && !"sou".equals(trans);
    }

    public void refreshListData(final ListView list, final AbsListDataAdapter listAdapter, final ListDataBean dataBean, boolean isDeleteFirst) {
        // The advertisement record is cleared before the adapter changes.
        AdvertisementUtil.getInstance().clearReacord(true);

        if(isDeleteFirst) {
            listAdapter.deleteData();
        }
        listAdapter.addData(dataBean);

        // Posting runs the scroll after the list has handled the new data, so it lands on the
        // reloaded first row.
        list.post(new Runnable() {

            @Override
            public void run() {
                list.setSelection(0);
            }
        });
    }


    /**
     * 构造浏览信息
     */
    public RecentSiftBean generaBrowseBean(String title, String params, String filterType, String url, String cateName, String metaAction) {
        RecentSiftBean bean = new RecentSiftBean();
        bean.setTitle(title);
        bean.setParams(params);
        bean.setFilterParams(filterType);
        bean.setUrl(url);
        bean.setCateName(cateName);
        bean.setMetaAction(metaAction);
        return bean;
    }

    /**
     * Produces "cityId,regionId,businessareaId" from the three saved values.
     */
    public String getLocation() {
        return ActivityUtils.getSetCityId(mContext.get()) + "," + PublicPreferencesUtils.getLocationRegionId() +
                "," + PublicPreferencesUtils.getLocationBusinessareaId();
    }

    public String getGeoIa() {
        return PublicPreferencesUtils.getLat() + "," + PublicPreferencesUtils.getLon();
    }

    public String getGeoType() {
        // An empty saved owner falls back to "baidu".
        String mapType = PublicPreferencesUtils.getOwner();
        if (TextUtils.isEmpty(mapType))
            mapType = "baidu";
        return mapType;
    }

    /**
     * Writes into the caller's map, replacing any existing values for these keys. The geo keys are
     * added only when the tab's "rt_geolocation" flag is true.
     */
    public void initParams(HashMap<String, String> paramsMap, String listKey, String metaAction, TabDataBean bean, String localName) {
        paramsMap.put("params", listKey);
        paramsMap.put("filterParams", metaAction);

        paramsMap.put("localname", localName);

        paramsMap.put("location", getLocation());
        paramsMap.put("geotype", getGeoType());
        paramsMap.put("tabkey", bean.getTabKey());

        boolean isControlRtGeolocation = JsonUtils.getBoolean(bean.getTarget().get("rt_geolocation"));

        if (isControlRtGeolocation) {
            paramsMap.put("geoia", getGeoIa());
            //圈子作为地图单位每次请求都会传圈子的经纬度
            paramsMap.put("circleLon", PublicPreferencesUtils.getLon());
            paramsMap.put("circleLat", PublicPreferencesUtils.getLat());
        }
    }

    public boolean getUseCache(TabDataBean bean) {
        return JsonUtils.getBoolean(bean.getTarget().get("use_cache"));
    }

    public boolean getShowSift(TabDataBean bean) {
        return JsonUtils.getBoolean(bean.getTarget().get("show_sift"));
    }

    public boolean getRecovery(TabDataBean bean) {
        return JsonUtils.getBoolean(bean.getTarget().get("recovery"));
    }

    public boolean getRtLocation(TabDataBean bean) {
        return JsonUtils.getBoolean(bean.getTarget().get("rt_geolocation"));
    }

    public boolean isAddHistory(TabDataBean bean) {
        return JsonUtils.getBoolean(bean.getTarget().get("add_history"));
    }

    public String getMetaKey(String listName, String tabIndex, String tabKey) {
        return listName + "_" + tabIndex + "_" + tabKey;
    }

    public String formatResultNum(String num) {
        if (TextUtils.isEmpty(num))
            return "0";

        String retNum = num;
        // Integer.valueOf throws NumberFormatException on non-numeric text. "1200" gives "999+",
        // while "999" is returned unchanged.
        int number = Integer.valueOf(num);
        if (number > 999) {
            retNum = "999+";
        }
        return retNum;
    }

    public boolean isAllCity(TabDataBean tabData) {
        // A null tab counts as all-city.
        return (null == tabData) ? true : ("allcity".equals(tabData.getTabKey()));
    }

    public boolean is20Seconds(long time1, long time2) {
        // True when the difference is at least 20000. With millisecond times, 1000 and 21000 give
        // true and 1000 and 20999 give false.
        return (time2 - time1) >= 20 * 1000 ? true : false;
    }


}
