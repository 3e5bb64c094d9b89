/*
 * Defines the string keys that the filter classes use to pass selections, area data, cascade
 * arguments and logging flags through Bundles and maps, plus labels for second-level area lists
 * and an enum that classifies where a selection came from. Most keys equal their own names. The
 * lower-case ones ("cmcspid", "isselect", "flag", "submap", "type", "text", "value", "itemname",
 * "paramname", "search", "filterParams") are exact literals, so changing one changes the key that
 * readers and writers must agree on.
 */
package com.dortefen.guchejia.carlist.filter;

public class FilterConstants {

    //filter标致
    public static final String FILTER_AREA_DATA = "FILTER_AREA_DATA";
    /**
     * FilterProfession.refreshSiftView stores the current FilterBean under this key as a
     * Serializable in the refresh bundle.
     */
    public static final String FILTER_LIST_BEAN = "FILTER_LIST_BEAN";
    /**
     * In the controller callback this key first holds a serializable HashMap of new values. The
     * same key is then overwritten with the JSON form of the merged parameters, so the action
     * listener sees a String here, not a map.
     */
    public static final String FILTER_SELECT_PARMS = "FILTER_SELECT_PARMS";
    public static final String FILTER_SELECT_TEXT = "FILTER_SELECT_TEXT";
    /**
     * When the controller callback finds a non-empty value under this key, it is forwarded to
     * FilterViewDispatch.setAreaPid.
     */
    public static final String FILTER_SQL_AREA_PID = "FILTER_SQL_AREA_PID";
    public static final String FILTER_EXTRA_PARAM = "extra_param";
    public static final String FILTER_SELECT_BEAN = "FILTER_SELECT_BEAN";
    public static final String FILTER_ALL_BEAN = "FILTER_ALL_BEAN";
    public static final String FILTER_CHILD_SELECT_PARAMS = "FILTER_CHILD_SELECT_PARAMS";
    public static final String FILTER_SELECT_MAP_PARMS = "FILTER_SELECT_MAP_PARMS";
    public static final String FILTER_FULL_PATH = "FILTER_FULL_PATH";
    public static final String FILTER_SUB_PARAMS = "FILTER_SUB_PARAMS";

    public static final String FILTER_ONLY_SHOW_AREA = "FILTER_ONLY_SHOW_AREA";
    public static final String FILTER_BTN_POS = "FILTER_BTN_POS";
    public static final String FILTER_SELECT_POINT_TYPE = "FILTER_SELECT_POINT_TYPE";
    public static final String FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME = "FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME";
    public static final String FILTER_SELECT_REMOVE_KEY = "FILTER_SELECT_REMOVE_KEY";

    /**
     * Boolean key. When a controller callback sets it, the three DUIJJ ids are stored and the log
     * position is forced to 0. refreshSiftView sets it to true when a localList item was seen and
     * exactly one parameter remains.
     */
    public static final String FILTER_SELECT_AREA_KEY = "FILTER_SELECT_AREA_KEY";
    public static final String FILTER_AREA_REMOVE_KEY = "FILTER_AREA_REMOVE_KEY";
    public static final String FILTER_DUIJJ_BIZ_NAME = "FILTER_DUIJJ_BIZ_NAME";
    public static final String FILTER_DUIJJ_BIZ_ID = "FILTER_DUIJJ_BIZ_ID";
    public static final String FILTER_DUIJJ_AREA_ID = "FILTER_DUIJJ_AREA_ID";
    /**
     * The refresh bundle carries FilterBean.getShowKey() under this key.
     */
    public static final String FILTER_SELECT_KEY = "FILTER_SELECT_KEY";
    public static final String FILTER_SELECT_PARMS_TXT = "FILTER_SELECT_PARMS_TXT";

    //filter级联打开Fragment 参数
    public static final String FILTER_CASCADE_URL = "FILTER_CASCADE_URL";
    public static final String FILTER_CASCADE_LISTNAME = "FILTER_CASCADE_LISTNAME";
    public static final String FILTER_CASCADE_PARMS = "FILTER_CASCADE_PARMS";

    //东西一级多列，二级多列所选数据
    public static final String FILTER_SUB_CMCSPID = "cmcspid";
    public static final String FILTER_SUB_ISSELECT = "isselect";
    public static final String FILTER_SUB_FLAG = "flag";

    /**
     * 回调时的一些字段
     */
    public static final String FILTER_SUB_BUNDLE = "FILTER_SUB_BUNDLE";
    public static final String FILTER_SUB_SUBMAP = "submap";
    public static final String FILTER_SUB_SELECT_TYPE = "type";
    public static final String FILTER_SUB_SELECT_NAME = "text";
    public static final String FILTER_SUB_SELECT_VALUE = "value";
    public static final String FILTER_SOURCE_TYPE = "FILTER_SOURCE_TYPE";
    public static final String FILTER_SUB_ITEM_NAME = "itemname";
    public static final String FILTER_SUB_ITEM_VALUE = "paramname";
    public static final String FILTER_SEARCH_SOURCE = "search";
    public static final String FILTER_LOG_SORT = "FILTER_LOG_SORT";
    public static final String FILTER_ROUTE = "FILTER_ROUTE";
    public static final String FILTER_SELECT_ACTION = "FILTER_SELECT_ACTION";
    //filter 日志需要传
    public static final String FILTER_LOG_TAB_KEY = "FILTER_LOG_TAB_KEY";
    public static final String FILTER_LOG_LISTNAME = "FILTER_LOG_LISTNAME";
    public static final String FILTER_LOG_SAVE_ORDER = "FILTER_LOG_SAVE_ORDER";
    public static final String FILTER_LOG_SAVE_MORE = "FILTER_LOG_SAVE_MORE";
    //FilterProfession 接口 filterParams参数 取值
    public static final String FILTER_FILTERPARMS_KEY = "filterParams";
    public static final String FILTER_ID_RANGE = "-1000";
    public static final String FILTER_SELECT_TEXT_RAW = "FILTER_SELECT_TEXT_RAW";
    /**
     * areatype 二级List目录标示
     */
    class AreaType {
        //二级列表目录（按地铁线路，行政区路线选择）
        public static final String FILTER_AREA_TYPE = "localname";
        /**
         * 二级地铁线路
         */
        public static final String FILTER_SUB_TYPE = "sub";
    }

    /**
     * FilterViewType.getSourceType only ever returns SIDESLIPBRAND, SIDESLIPMORE, INDEXICON or
     * CONDITIONS. AREA, MORE and SORT are not chosen there.
     */
    public enum SOURCE_TYPE {
        AREA,//地区
        CONDITIONS,//售价 ，房屋类型，品牌
        MORE,//更多
        SORT,//排序
        INDEXICON,//指数图标
        SIDESLIPBRAND,//侧滑品牌
        SIDESLIPMORE//侧滑更多
    }
}
