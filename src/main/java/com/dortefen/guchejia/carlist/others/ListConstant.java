/*
 * Holds shared constants for the car list: request parameters, list item type tags, column names
 * and projections for cached list data, status enums, and string keys for passing data between
 * screens.
 */
package com.dortefen.guchejia.carlist.others;

/**
 * 列表常量的定义
 */
public class ListConstant {

	public static final int PAGE_SIZE = 25;

	/**
	 * APP_ID and PROTOCAL_VERSION hold the text "1", not numbers, so they are compared and sent as
	 * strings.
	 */
	public final static String APP_ID = "1";

	public final static String FORMAT = "json";

	public final static String PROTOCAL_VERSION = "1";

	public final static String OS = "android";

    public final static String DETAIL_PAGETYPE = "detail";

    public final static String PAGETRANS_ACTION = "pagetrans";

	public final static String KEY_DATA_URL = "data_url";

    public final static String KEY_TITLE = "title";

    /*-----列表项的类型----------------*/
    public static final String ITEM_TYPE_AD = "ad";

    public static final String ITEM_TYPE_SDKAD = "sdkAd";

    public static final String ITEM_TYPE_APIAD = "apiAd";

    public static final String ITEM_TYPE_RECOMENT = "recoment";

	/*----------------------- 表定义----------------------*/
	public static final class ListDataDB {
		
		/**
		 * The column names are used before their declarations, which is legal because they are
		 * qualified by ListDataDB and are constant strings inlined at compile time.
		 */
		public static final String[] META_PROJECTION = { ListDataDB.TABLE_COLUMN_META_URL,ListDataDB.TABLE_COLUMN_META_JSON,ListDataDB.TABLE_COLUMN_LIST_NAME,ListDataDB.TABLE_COLUMN_SYSTEM_TIME};
		
		/**
		 * Shares METAURL, LISTNAME and SYSTEMTIME with META_PROJECTION and adds the data JSON and
		 * URL, the filter parameters and the visit time, seven columns in all.
		 */
		public static final String[] DATA_PROJECTION = { ListDataDB.TABLE_COLUMN_META_URL,ListDataDB.TABLE_COLUMN_DATA_JSON,ListDataDB.TABLE_COLUMN_DATA_URL,ListDataDB.TABLE_COLUMN_LIST_NAME,ListDataDB.TABLE_COLUMN_SYSTEM_TIME,ListDataDB.TABLE_COLUMN_FILTERPARAMS,ListDataDB.TABLE_COLUMN_VISITTIME};

		public static final String TABLE_COLUMN_META_URL = "METAURL";

		public static final String TABLE_COLUMN_META_JSON = "METAJSON";

		public static final String TABLE_COLUMN_DATA_URL = "DATAURL";

		public static final String TABLE_COLUMN_DATA_JSON = "DATAJSON";

		public static final String TABLE_COLUMN_TRAINLINE = "TRAINLINE";

		public static final String TABLE_COLUMN_SYSTEM_TIME = "SYSTEMTIME";

        public static final String TABLE_COLUMN_FILTERPARAMS = "FILTERPARAMS";
        
        public static final String TABLE_COLUMN_VISITTIME = "VISITTIME";
        
        public static final String TABLE_COLUMN_LIST_NAME = "LISTNAME";
        
	}
	
	/**
	 * ListStatus, LoadType, LoadStatus and BrokerMode are public; pagetype and tabkey are
	 * package-private, and their lower-case constant names are exactly what name() returns and
	 * valueOf expects.
	 */
	public enum ListStatus {
		CACHE, REFRESH,SIFT,SEARCH
	}
	
	public enum LoadType {
		INIT,FILTER,SEARCH
	}
	
    public enum LoadStatus {
        LOADING, ERROR , SUCCESSED
    }
	
    public enum BrokerMode {
        MAP , LIST
    }

    enum pagetype {
        native_list , web_list
    }

    enum tabkey {
        all , near , map
    }
	
	/** 维护跳转列表公用参数 */
	public final static String JUMP_PARAMS_FLAG = "params_flag";
	
	public final static String JUMP_FILTER_PARAMS_FLAG = "filterParams_flag";

    public final static String JUMP_CATEID_FLAG = "cateid_flag";

	public final static String JUMP_NSOURCE_FLAG = "nsource_flag";
	
	public final static String JUMP_LISTNAME_FLAG = "listname_flag";
	
	public final static String JUMP_META_FLAG = "meta_flag";
	
	public final static String JUMP_META_ACTION_FLAG = "meta_action_flag";
	
	public final static String JUMP_META_BEAN_FLAG = "meta_bean_flag";
	
	public final static String JUMP_TAB_KEY_FLAG = "jump_tab_key_flag";
	
	public final static String JUMP_CATENAME_FLAG = "catename_flag";
	
	public final static String JUMP_LOCALNAME_FLAG = "localname_flag";
	
	public final static String JUMP_INTENT_DATA_FLAG = "jump_intent_data_flag";
	
	public final static String BROKER_INTENT_DATA_FLAG = "broker_tag";
	
	public final static String ZUFANG_TAB_ID = "8";
	
	public final static String ERSHOUFANG_TAB_ID = "12";
	
	public final static String JUMP_INTENT_PROTOCOL_FLAG = "jump_intent_protocol_flag";
	//只展示筛选按钮
	public final static String JUMP_HIDE_FILTER_FLAG = "hide_filter";

	public final static String JUMP_SEARCH_TYPE = "jump_search_type";

	public final static String NEAR_MAP_PROMAT_HIDE = "near_map_promat_hide";
	public final static String MAP_ITEM_LAT = "map_item_lat";
	public final static String MAP_ITEM_LON = "map_item_lon";
	public final static String CITY_FULLPATH = "city_fullpath";

	public final static String TAG_SHORT_CUT_PROTOCOL = "tag_short_cut_protocol";
    public final static String LIST_CLICK_POSITION = "list_click_position";

	//列表传递数据的固定tag
	public final static String FRAGMENT_DATA = "FRAGMENT_DATA";

    // 跳转到详情页时使用的固定标题
    public final static String DETAIL_TITLE = "详情";
}
