/*
 * Holds process-wide configuration as static fields: debug and test switches, third-party app
 * keys, and domain strings for the HTTP and H5 interfaces. Non-final fields can be reassigned
 * elsewhere in the program. Unassigned booleans start false and unassigned strings start null.
 */
package com.dortefen.guchejia.carlist.utils;

/**
 * 配置项
 * 
 */
public class WubaSettingCommon {

	/**
	 * This field is null until something assigns it.
	 */
	public static String TASK_DOMAIN;

	public static boolean DEBUG;
	public static boolean IS_WEBVIEW_CONTENT_DEBUGGABLE = false;// 是否是调试模式
	public static boolean DEBUG_LOCATION; // 是否显示定位调试信息

	public static boolean COMMON_TEST_SWITCH; // 总的测试开关，所有的测试开关不设置，则跟随这里
	/**
	 * This copies COMMON_TEST_SWITCH once at class initialization, when that field still holds its
	 * default false. Setting COMMON_TEST_SWITCH later does not change this value.
	 */
	public static boolean TIME_POINT_SWITCH = COMMON_TEST_SWITCH;// 耗时测试开关
	public static boolean FPS_AUTO_CLOSE = true; // 统计有些界面的fps，这里自动开启或关闭 true为自动关闭
	public static boolean FPS_TEST_SWITCH;// fps是否可手动关闭
	/**
	 * Like TIME_POINT_SWITCH, this takes COMMON_TEST_SWITCH's value only at class initialization.
	 */
	public static boolean WEB_ACTION_CHECK = COMMON_TEST_SWITCH;// 是否打开h5的接口检测
    public static boolean AUTO_TEST_SWITCH;

	public static final String CONSUMER_KEY_SINA = "YOUR_SINA_APP_KEY";
	public static final String REDIRECT_URL_SINA = "https://city.example/";
	public static String CONSUMER_KEY_WEIXIN = "YOUR_WEIXIN_APP_ID";
	public static final String QQ_API_KEY = "YOUR_QQ_APP_ID";
	public static final String MAP_ZOOM_DEFAULT_VERSION = "1";// 地图缩放版本系数
	public static final String MAP_ZOOM_PLATFORM = "1";// 地图缩放版本号
	public static boolean DEBUG_UPlOAD_LOCATION_LOG = true;// 上传定位log
	public static String INDEX_LOAD_VER = "1.0.5.9"; // 定位h5用的index主页版本号
	
	public static boolean DUMP_ACTIONLOG;
	
	public static String HOST;
	
	public final static String BANGBANG_DOMAIN = "https://chat-api.example/";
	
	public final static String DYNAMIC_DOMAIN = ".example";
	
	public static final String USER_DOMAIN = "https://passport.example/";
	
	/**
	 * These domain strings, like HOST, are null until they are assigned at runtime.
	 */
	public static String HYBRID_HTTP_DOMAIN; //h5接口请求主域名
	
	public static String HTTP_API_DOMAIN;  //接口请求主域名
	
	public static String HTTP_API_BASE_DOMAIN;//网络框架接口请求的主域名
	
}
