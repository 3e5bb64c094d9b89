/*
 * Wraps one private SharedPreferences file in static methods and defines the key names that
 * callers store under. The file is bound only by getInstance(Context) with a non-null context.
 * Until then mPreferences is null: the string and boolean save and get methods throw
 * NullPointerException, while clear returns quietly. Writes use apply above API 19 and commit on
 * API 19 and below.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dortefen.loginsdk.model.LoginSDKBean;

public class SharePreferencesUtils {

    public static final String AI_MOB_KEY = "";//appraise ai接口调用的key
    /**
     * 是否第一次进入程序
     */
    public static final String HAS_COME_APP = "has_come_app";
    /**
     * 当前城市
     */
    public static final String CHOOSE_CITY = "choose_city";
    public static final String CHANNEL_ID = "CHANNEL_ID";  // 渠道id
    public static final String IS_RESET_SELECT = "is_reset_select";//是否重置全部筛选条件
    public static final String IS_RESET_SELECT_CAR = "is_reset_select_car";//是否重置车型选择筛选条件
    public static final String IS_RESET_SELECT_PRECISION = "is_reset_select_precision";//是否重置车型精确选择筛选条件
    public static final String IS_RESET_SELECT_TRUCK = "is_reset_select_truck";//是否重置货车类型选择筛选条件
    public static final String ABTEST = "ab_test"; // abTest 获取的list
    public static final String CITY_DIR_NAME = "city_dir_name";
    public static final String CURRENT_CITY_ID = "current_city_id"; // 当前定位城市id,detect接口用
    public static final String CURRENT_CITY_NAME = "current_city_name"; // 当前定位城市名称
    public static final String CURRENT_CITY_DIR_NAME = "current_city_dir_name"; // 当前定位城市快速搜索名称
    public static final String LAST_CURRENT_TYPE = "last_current_type"; // 在城市列表页点击了当前才选取该城市
    public static final String RECENTLY_CITY = "recently_city"; // 普通定位列表最近几个车城
    public static final String RECENTLY_BRANDS = "recently_brands"; // 最近查看品牌
    public static final String USER_INFO = "user_info"; // 个人账户信息
    public static final String DETECT_HISTORY = "DETECT_HISTORY";
    public static final String APPRAISE_HISTORY = "APPRAISE_HISTORY";
    public static final String APPRAISE_HISTORY_NEW = "APPRAISE_HISTORY_NEW";
    public static final String SEARCH_CAR_HISTORY = "search_car_history";
    public static final String LAUNCH_BEAN = "launch_bean";

    /**
     * 内部保存数据
     */
    private static SharedPreferences mPreferences;
    /**
     * 存储数据的文件名
     */
    private static final String sharedPreferencesInfo = "wuba_guche_share";
    /**
     * Holds no state; all data lives in the static mPreferences.
     */
    private static SharePreferencesUtils mSharedInstance = new SharePreferencesUtils();


    private SharePreferencesUtils() {

    }

    public static SharePreferencesUtils getInstance(Context context) {
        // Only the first call with a non-null context binds the file, and later contexts are
        // ignored.
        if (mPreferences == null && context != null) {
            mPreferences = context.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
        }
        return mSharedInstance;
    }


    public static void saveString(String key, String value) {
        // Above KITKAT (API 19), apply writes to disk in the background. Older versions use
        // commit, which writes before returning.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mPreferences.edit().putString(key, value).apply();
        }else{
            mPreferences.edit().putString(key, value).commit();
        }

    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return mPreferences.getString(key, "");
    }

    public static void saveBoolean(String key,boolean value){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mPreferences.edit().putBoolean(key,value).apply();
        }else {
            mPreferences.edit().putBoolean(key,value).commit();
        }
    }

    public static boolean getBoolean(String key){
        // A missing key reads as false until a value is saved.
        return mPreferences.getBoolean(key,false);
    }

    /**
     * 获得SharedPreferences实例
     * @return
     */
    public static SharedPreferences getPreferences() {
        // Null until getInstance has bound the file.
        return mPreferences;
    }

    public static void saveObj(LoginSDKBean bean) {
    }


    /**
     * 删除所有保存的数据
     */
    public static void clear() {
        // Unlike the other accessors, clear does nothing before binding.
        if (mPreferences == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mPreferences.edit().clear().apply();
        } else {
            mPreferences.edit().clear().commit();
        }
        // The first-entry flag is written back in a separate edit after the wipe, so clearing
        // leaves HAS_COME_APP true.
        saveBoolean(HAS_COME_APP, true);
    }

}
