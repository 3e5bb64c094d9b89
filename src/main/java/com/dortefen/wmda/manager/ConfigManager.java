/*
 * Keeps SDK-wide settings and per-page tracking state in one lazily created instance: app id, key
 * and extra device ID, a location record, and maps keyed by the hashCode of page objects. Page
 * state follows a two-step path: the protected dispatch methods wrap a page's hashCode and a value
 * in a PageStateEvent or PageExtraEvent and hand it to EventDispatcher, and the public set methods
 * take such events and update the maps. Readers such as getCustomPageId, getPageCateId and
 * getPageProperties look up by the same hashCode, and removePageState drops a page from the four
 * page maps. Fragment tracking and a name-prefix white list decide which fragments are counted.
 */
package com.dortefen.wmda.manager;

import android.text.TextUtils;

import com.dortefen.wmda.autobury.EventDispatcher;
import com.dortefen.wmda.autobury.model.PageExtraEvent;
import com.dortefen.wmda.autobury.model.PageStateEvent;
import com.dortefen.wmda.data.BaseProto;
import com.dortefen.wmda.data.EventProto;
import com.dortefen.wmda.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {

    /**
     * 参数配置类的实例对象
     */
    private static volatile ConfigManager instance = null;

    /**
     * 每一个页面对应的自定义页面ID
     */
    private Map<Integer, String> customPageIds = new HashMap<Integer, String>();

    /**
     * Maps a page's hashCode to its custom page type, added and removed under the same rules as
     * customPageIds.
     */
    private Map<Integer, String> customPageTypes = new HashMap<Integer, String>();

    /**
     * 每一个页面对应的自定义参数集
     */
    private Map<Integer, Map<Integer, BaseProto.Attribute>> pageExtras = new HashMap<Integer, Map<Integer, BaseProto.Attribute>>();

    //每一个页面对应的pageCateID
    private Map<Integer, String> pageCateIds = new HashMap<Integer, String>();
    /**
     * Keyed by pageCateId value rather than by page hashCode, mapping each category to an
     * equivalent pageId shared by all pages.
     */
    private Map<Integer, String> pageIds = new HashMap<Integer, String>();

    /**
     * key：Activity的hashCode  Value：需要统计的Fragment的hashCode列表
     */
    private Map<Integer, List> trackFragments = new HashMap<Integer, List>();

    /**
     * Fragment name prefixes; the setter replaces the whole list and keeps the list passed in.
     */
    private List<String> autoTrackWhiteList = new ArrayList<>();

    private String appId;
    private String appKey;
    private String extraDevId;
    /**
     * Created once and changed in place by the setters; getLocation returns this same object, so
     * holders see later updates.
     */
    private EventProto.Location location = new EventProto.Location();

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock is taken only while the instance is still null.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置APPKey、APPId和自定义DevID
     *
     * @param appId
     * @param appKey
     * @param extraDevId
     */
    protected void setAppInfo(String appId, String appKey, String extraDevId) {
        // extraDevId is read by BaseInfoManager when it builds device info, so this call has to
        // come before that init to take effect.
        this.appId = appId;
        this.appKey = appKey;
        this.extraDevId = extraDevId;
    }

    /**
     * 设置经纬度
     *
     * @param lat
     * @param lng
     */
    protected void setLocation(String lat, String lng) {
        if (location != null) {
            // Null latitude or longitude becomes "", so these fields are never null after a call.
            if (lat !=null) {
                location.lat = lat;
            } else {
                location.lat = "";
            }

            if (lng !=null) {
                location.lng = lng;
            } else {
                location.lng = "";
            }
        }
    }

    /**
     * 设置城市
     *
     * @param area
     */
    protected void setArea(String area) {
        if (location != null) {
            if (area !=null) {
                location.area = area;
            } else {
                location.area = "";
            }
        }
    }

    /**
     * 设置gps城市
     *
     * @param gpsArea
     */
    protected void setGPSArea(String gpsArea) {
        if (location != null) {
            if (gpsArea !=null) {
                location.gpsArea = gpsArea;
            } else {
                location.gpsArea = "";
            }
        }
    }

    /**
     * 获取地址
     *
     * @return
     */
    public EventProto.Location getLocation() {
        return location;
    }

    /**
     * 为所有的页面添加或者修改等价的PageId
     * @param pageCateId
     * @param pageId
     */
    public  void addPageId(int pageCateId, String pageId) {
        LogUtil2.d("ConfigManager", "addPageID: " + pageCateId + " ,pageID: " + pageId);
        // An empty or null pageId is ignored and leaves any existing mapping in place.
        if (TextUtils.isEmpty(pageId)){
            return;
        }
        if (pageIds == null) {
            pageIds = new HashMap<Integer, String>();
        }

        try {
            // Replaces any earlier pageId stored for the same pageCateId.
            pageIds.put(pageCateId, pageId);
        }catch (Exception e){
            LogUtil2.e("ConfigManager", "addPageID error: ", e);
        }

    }

    /**
     * 为所有的页面删除等价的PageId
     * @param pageCateId
     */
    public  void removePageId(int pageCateId) {

        if (pageIds == null) {
            return;
        }

        try {
            if(pageIds.containsKey(pageCateId)){
                pageIds.remove(pageCateId);
            }
        }catch (Exception e){
            LogUtil2.e("ConfigManager", "removePageID error: ", e);
        }

    }

    /**
     * 获取pageCateId对应的PageId
     * @param pageCateId
     * @return
     */
    public String getPageId(int pageCateId) {
        // -1 returns null without a lookup.
        if (pageCateId == -1){
            return null;
        }

        if (pageIds == null) {
            return null;
        }

        try {
            if(pageIds.containsKey(pageCateId)){
                return pageIds.get(pageCateId);
            }
        }catch (Exception e){
            LogUtil2.e("ConfigManager", "getPageID error: ", e);
        }

        return null;
    }


    /**
     * 为当前页面添加页面信息
     *
     * @param eventId
     * @param activity
     * @param cateId
     */
    protected void dispatchPageCateId(int eventId, Object activity, String cateId) {
        // Only the activity's hashCode is sent on, so no reference to the object itself is kept.
        if (activity == null) {
            return;
        }
        try {
            // A null cateId is sent as "", so the receiving setter can treat it as a removal.
            if (cateId == null) {
                cateId = "";
            }
            EventDispatcher.getInstance().dispatch(eventId, new PageStateEvent(activity.hashCode(), cateId));
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setPageCateID error: ", ex);
        }
    }

    public void setCustomPageId(PageStateEvent pageStateEvent) {
        if(null == pageStateEvent){
            return;
        }

        if (customPageIds == null) {
            customPageIds = new HashMap<Integer, String>();
        }

        try {
            Integer activityKey = pageStateEvent.getPageId();
            String pageId = pageStateEvent.getValue();
            // An empty value removes an existing entry; with no entry it is stored. Example: key
            // 42 holding "home" with value "" is removed, while absent key 43 with value "" now
            // maps to "".
            if (TextUtils.isEmpty(pageId) && customPageIds.size() > 0 && customPageIds.containsKey(activityKey)) {
                customPageIds.remove(activityKey);
            } else {
                customPageIds.put(activityKey, pageId);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setCustomPageID error: ", ex);
        }
    }

    public void setCustomPageType(PageStateEvent pageStateEvent) {
        if(null == pageStateEvent){
            return;
        }

        if (customPageTypes == null) {
            customPageTypes = new HashMap<Integer, String>();
        }

        try {
            Integer activityKey = pageStateEvent.getPageId();
            String pageType = pageStateEvent.getValue();
            if (TextUtils.isEmpty(pageType) && customPageTypes.size() > 0 && customPageTypes.containsKey(activityKey)) {
                customPageTypes.remove(activityKey);
            } else {
                customPageTypes.put(activityKey, pageType);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setCustomPageType error: ", ex);
        }
    }

    protected void dispatchPageExtra(Object activity, int index, String key, String value) {
        if (activity == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            if (value ==null) { value = ""; }
            // Sent under event id 12; a null value is sent as "".
            EventDispatcher.getInstance().dispatch(12, new PageExtraEvent(activity.hashCode(), index, key, value));
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setPageCateID error: ", ex);
        }
    }

    public void setPageExtra(PageExtraEvent pageExtraEvent) {
        if(null == pageExtraEvent || TextUtils.isEmpty(pageExtraEvent.getKey())){
            return;
        }

        //pageExtra只支持调用了setCustomPageID才会统计的页面
        try {
            Integer activityKey = pageExtraEvent.getPageId();
            //如果activity未调用setCustomPageID，则不保存到pageExtras中
            if(customPageIds == null || customPageIds.size() == 0 || !customPageIds.containsKey(activityKey)){
                return;
            }
            if (pageExtras == null) {
                pageExtras = new HashMap<Integer, Map<Integer, BaseProto.Attribute>>();
            }

            Map<Integer, BaseProto.Attribute> attributeMap = null;
            if (pageExtras.size() > 0 && pageExtras.containsKey(activityKey)) {
                attributeMap = pageExtras.get(activityKey);
            }
            if (attributeMap == null) {
                attributeMap = new HashMap<Integer, BaseProto.Attribute>();
            }
            // A new attribute replaces any earlier one at the same index; indexes outside 0 to 8
            // are stored but skipped by getPageProperties.
            attributeMap.put(pageExtraEvent.getIndex(), createAttribute(pageExtraEvent.getKey(), pageExtraEvent.getValue()));
            pageExtras.put(activityKey, attributeMap);
        }catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setPageExtra error: ", ex);
        }
    }

    public void setPageCateId(PageStateEvent pageStateEvent) {
        if(null == pageStateEvent){
            return;
        }
        if (pageCateIds == null) {
            pageCateIds = new HashMap<Integer, String>();
        }

        try {
            Integer activityKey = pageStateEvent.getPageId();
            String cateId = pageStateEvent.getValue();
            // Same remove-or-store rule as setCustomPageId, applied to the page category map.
            if (TextUtils.isEmpty(cateId) && pageCateIds.size() > 0 && pageCateIds.containsKey(activityKey)) {
                pageCateIds.remove(activityKey);
            } else {
                pageCateIds.put(activityKey, cateId);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setPageCateID  error: ", ex);
        }
    }

    public void dispatchPageRemoval(Object activity) {
        if (activity == null) {
            return;
        }
        try {
            // Sent under event id 15 with the activity's hashCode as the payload.
            EventDispatcher.getInstance().dispatch(15, activity.hashCode());
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setPageCateID error: ", ex);
        }
    }

    public void removePageState(Integer key){
        if(null == key){
            return;
        }

        try {
            // Clears the four per-page maps for this key; trackFragments is not touched here and
            // is cleared by removeTrackFragment.
            if (null != customPageIds && customPageIds.containsKey(key)) {
                customPageIds.remove(key);
            }
            if (null != customPageTypes && customPageTypes.containsKey(key)) {
                customPageTypes.remove(key);
            }
            if (null != pageCateIds && pageCateIds.containsKey(key)) {
                pageCateIds.remove(key);
            }
            if (null != pageExtras && pageExtras.containsKey(key)) {
                pageExtras.remove(key);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "removeTrackFragment error: ", ex);
        }
    }

    protected void addTrackFragment(Object activity, Object fragment) {
        if (activity == null || fragment == null) {
            return;
        }
        try {
            if (trackFragments == null) {
                trackFragments = new HashMap<Integer, List>();
            }
            // Entries are keyed by hashCode, so two objects with equal hash codes share one entry.
            Integer key = activity.hashCode();
            int hashCode = fragment.hashCode();

            List fragmentHashCodeList = null;
            if (trackFragments.containsKey(key)) {
                fragmentHashCodeList = trackFragments.get(key);
            }

            // The first fragment creates the list and later duplicates are skipped. Example:
            // adding F1, F1 then F2 under one activity leaves the hash codes of F1 and F2.
            if (fragmentHashCodeList == null) {
                fragmentHashCodeList = new ArrayList<Integer>(1);
                fragmentHashCodeList.add(hashCode);
                trackFragments.put(key, fragmentHashCodeList);
            } else if (!fragmentHashCodeList.contains(hashCode)){
                fragmentHashCodeList.add(hashCode);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "setTrackFragment error: ", ex);
        }
    }

    public boolean isInTrackFragment(Object activity, Object fragment) {
        if (activity == null || fragment == null || trackFragments == null) {
            return false;
        }

        boolean result = false;
        try {
            // The fragment's hashCode is boxed to Integer, which matches the Integers stored by
            // addTrackFragment.
            List fragmentHashCodeList = trackFragments.get(activity.hashCode());

            if (fragmentHashCodeList != null) {
                result = fragmentHashCodeList.contains(fragment.hashCode());
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "isInTrackFragment error: ", ex);
        }
        return result;
    }

    public void removeTrackFragment(Object activity) {
        if (activity == null) {
            return;
        }
        try {
            Integer key = activity.hashCode();
            if (trackFragments != null && trackFragments.containsKey(key)) {
                trackFragments.remove(key);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "removeTrackFragment error: ", ex);
        }
    }

    /**
     * 获取自定义页面ID
     *
     * @return String
     */
    public String getCustomPageId(int key) {
        String customPageID = null;
        // Returns null when the map is empty or the key is absent.
        if (customPageIds == null || customPageIds.size() == 0) {
            return customPageID;
        }
        try {
            if (customPageIds.containsKey(key)) {
                customPageID = customPageIds.get(key);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "getCustomPageID error:", ex);
        }
        return customPageID;
    }


    public String getCustomPageType(int key) {
        String customPageType = null;
        if (customPageTypes == null || customPageTypes.size() == 0) {
            return customPageType;
        }
        try {
            if (customPageTypes.containsKey(key)) {
                customPageType = customPageTypes.get(key);
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "getCustomPageType error:", ex);
        }
        return customPageType;
    }

    public BaseProto.Attribute[] getPageProperties(int key) {
        // Starts from 9 blank attributes, so the caller gets a full array even when a page has no
        // extras; stored attributes then fill their slots by index.
        BaseProto.Attribute[] attributes = createAttributes(9);
        try {
            if (pageExtras == null || pageExtras.size() == 0) {
                return attributes;
            }
            if (!pageExtras.containsKey(key)) {
                return attributes;
            }
            Map<Integer, BaseProto.Attribute> attributesMap = pageExtras.get(key);
            if (attributesMap != null && attributesMap.size() > 0) {
                for (Integer index : attributesMap.keySet()) {
                    // Example: stored entries at 2 and 12 fill slot 2 and skip 12, and the other
                    // slots stay blank.
                    if (index == null || index < 0 || index >= 9 || attributesMap.get(index) == null) {
                        continue;
                    }
                    attributes[index] = attributesMap.get(index);
                }
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "getPageProperties error:", ex);
        }
        return attributes;
    }

    public String getPageCateId(int activityKey, int fragmentKey) {
        String pageCateID = null;
        // The fragment's category is tried first unless fragmentKey is -1; null or empty falls
        // back to the activity's. Example: fragment maps to "" and activity to "list", result
        // "list".
        if(fragmentKey != -1){
            pageCateID = findPageCateId(fragmentKey);
        }
        return TextUtils.isEmpty(pageCateID) ? findPageCateId(activityKey) : pageCateID;
    }

    /**
     * Used for both fragment and activity keys; returns null when the map is empty or has no
     * entry.
     */
    private String findPageCateId(int fragmentKey) {
        String pageCateID = null;
        if (pageCateIds == null || pageCateIds.size() == 0) {
            return pageCateID;
        }
        try {
            if (pageCateIds.containsKey(fragmentKey)) {
                pageCateID = pageCateIds.get((fragmentKey));
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "getPageCateID  error: ", ex);
        }
        return pageCateID;
    }

    /**
     * Stores key and value as given; a null value stays null here, unlike setExtra.
     */
    public BaseProto.Attribute createAttribute(String key, String value) {
        BaseProto.Attribute attribute = new BaseProto.Attribute();
        attribute.key = key;
        attribute.value = value;
        return attribute;
    }


    /**
     * 初始化自定义参数的数组
     *
     * @param length
     * @return
     */
    protected BaseProto.Attribute[] createAttributes(int length) {
        // A negative length becomes 9; a length of 0 gives an empty array.
        if (length < 0) {
            length = 9;
        }
        BaseProto.Attribute[] attributes = new BaseProto.Attribute[length];
        try {
            for (int i = 0; i < length; i++) {
                // Each slot gets its own blank Attribute, so a slot can be replaced without
                // affecting the others.
                attributes[i] = new BaseProto.Attribute();
            }
        } catch (Exception ex) {
            LogUtil2.e("ConfigManager", "initAttributeArray error: ", ex);
        }
        return attributes;
    }

    /**
     * 获取appId
     *
     * @return String
     */
    public String getAppID() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getExtraDevID() {
        return extraDevId;
    }

    protected void setAutoTrackFragmentWhiteList(List<String> autoTrackFragmentWhiteList) {
        // A null list makes isAutoTrackFragment return false for every name.
        autoTrackWhiteList = autoTrackFragmentWhiteList;
    }

    public boolean isAutoTrackFragment(String fragmentName) {
        if (autoTrackWhiteList == null  || TextUtils.isEmpty(fragmentName)) {
            return false;
        }
        int len = autoTrackWhiteList.size();
        for (int i = 0; i < len; i++) {
            String str = autoTrackWhiteList.get(i);
            // Empty prefixes are skipped because every name starts with "", which would match all
            // fragments.
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // Prefix match: "com.app.ui." matches "com.app.ui.HomeFragment"; the first match
            // returns true.
            if (fragmentName.startsWith(str)) {
                return true;
            }
        }
        return false;
    }
}
