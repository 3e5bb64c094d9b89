/*
 * Stores and reads app-wide values as key-value pairs: device identifiers, login and binding
 * flags, city and location data, IM session data and feedback markers. Each public accessor names
 * a fixed string key, taken from a top-level constant, a nested constant class or an inline
 * literal, and passes it to one of the private typed helpers at the bottom. Those helpers forward
 * every call to PublicPreferencesProvider.PublicPreferencesProviderProxy together with the static
 * application context, so setApplicationContext must run before any accessor is used. All keys
 * share one flat namespace, so any two accessors that name the same string read and write the same
 * stored value.
 */
package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 存储公用数据的工具类，通过PublicPreferencesProvider进行存取
 *
 */
public class PublicPreferencesUtils {
    private static final String TAG = "PublicPreferencesUtils";

    /**
     * Every private helper at the bottom of the class reads this field and passes it to the
     * provider proxy. It holds whatever setApplicationContext last stored, and nothing in this
     * class checks it before use.
     */
    private static Context mApplicationContext; //通过setApplicationContext设置，用于访问PublicPreferencesProvider

    /**
     * Backs saveXXZLDeviceId/getXXZLDeviceId, and an unset value reads as an empty string.
     * Changing any key string in this class makes values already stored under the old string
     * unreachable through these accessors.
     */
    public static final String XXZL_DEVICEID = "XXZL_DeviceId";

    public static final String XXZL_SMARTID = "XXZL_SmartId";

    /**
     * 安装包的Crc
     */
    public static final String APK_FILE_CRC = "apk_file_crc";

    /**
     * Backs saveVersionName/getVersionName, and an unset value reads back as an empty string.
     */
    public static final String VERSION_NAME = "versionName";

    /**
     * This key is private, so the stored value can be reached only through saveRealIMEI and
     * getRealIMEI.
     */
    private static final String REAL_IMEI = "real_imei";

    /**
     * mac地址
     */
    private static final String MAC_ADDRESS = "mac_address";
    
    /**
     * Android_Id
     */
    private static final String ANDROID_ID = "android_id";

    /**
     * 判断用户是否勾选同意了免责申明界面
     */
    public static final String DECLARATION_ACCEPTED = "declaration_accepted";

    /**
     * Key for the boolean behind saveJobRedcateFlag/getJobRedcateFlag, which reads false until a
     * value is saved.
     */
    public static final String HOME_JOBCATE_REDCATE_FLAG = "home_job_redcate_flag";

    /**
     * 记录IM登陆成功时自己的ID
     */
    public static final String IM_LOGIN_USERID_KEY = "IM_LOGIN_USERID_KEY";

    /**
     * 保存IM匿名登录的标记
     */
    public static final String IM_ANOMY_LOGIN_KEY = "IM_ANOMY_LOGIN_KEY";

    /**
     * 保存IM匿名登录的用户名称
     */
    public static final String IM_ANIMY_LOGIN_USERNAME_KEY = "IM_ANIMY_LOGIN_USERNAME_KEY";

    /**
     * 保存IM匿名登录的用户id
     */
    public static final String IM_ANIMY_LOGIN_USERID_KEY = "IM_ANIMY_LOGIN_USERID_KEY";

    public static final String ISLOGIN = "ISLOGIN";

    /**
     * 记录oauth_id
     */
    public static final String OAUTH_OAUTH_ID = "oauthid";

    /**
     * 记录MD5密文密码
     */
    public static final String MD5PWD = "MD5PWD";

    /**
     * 定位状态
     */
    public static final String LOCATION_USEFULL = "locationstate";

    /**
     * 设备ID
     */
    public static final String DEVICE_ID = "device_id";

    /**
     * 设置访问公用数据所需的Context
     * @param applicationContext
     */
    public static void setApplicationContext(Context applicationContext){
        // Each call replaces the stored context. Every accessor reads this field at call time, so
        // it must be set before the first save or get.
        mApplicationContext = applicationContext;
    }

	/**
	 * getIsRememberPassword reads this key with a default of true, so an install that never saved
	 * a choice reports the password as remembered.
	 */
	public static final String LOGIN_IS_REMEMBER_PASSWORD = "login_is_remember_password";
    /**
     * Holds the message text, and its getter is the only string getter here that defaults to null
     * rather than an empty string.
     */
    public static final String JOB_OFF_MSG = "jobOffMsg";
    /**
     * Companion key for JOB_OFF_MSG. The time is stored as a long and read back with a default of
     * -1.
     */
    public static final String JOB_OFF_MSG_TIME = "jobOffMsgTime";

    /**
     * 城市列表版本
     */
    public static final String CITY_VER = "city_ver";

    /**
     * Backs saveOrderId, getOrderId and clearOrderId. Clearing writes an empty string instead of
     * removing the entry.
     */
    public static final String HOUSE_ORDERID = "house_orderid";

    /**
     * Holds the string passed as json to saveInterPhoneOrder. It is stored and returned as plain
     * text without any parsing.
     */
    public static final String INTERPHONE_ORDER = "interphone_order";

    /**
     * Groups location-related keys. The nested class name is not part of the stored key, so these
     * strings share one namespace with every other key in this class.
     */
    public static final class  DataBaseUpdate{
        public static final String LOCATION_CITY_ID = "location_city_id";

        public static final String LOCATION_BUSINESSAREA_NAME = "location_businessarea_name";

        public static final String LOCATION_BUSINESSAREA_ID = "location_businessarea_id";

        public static final String LOCATION_REGION_ID = "location_region_id";

        /**
         * Backs saveOwner/getOwner, and an unset value reads as an empty string.
         */
        public static final String OWNER = "owner";
    }

    /**
     * 分享回调
     */
    public static final String SHARE_CALLBACK_KEY = "share_callback";

    /**
     * 推送下载apk的内容
     */
    public static final String PUSH_DOWNLOAD_APK_CONTENT = "push_down_load_apk";

    /**
     * 详情页滑动设置
     */
    public static final String SETTING_DETAIL_SLIDE_KEY = "detail_slide_key";

    /**
     * 记录是否是职位类别页
     */
    public static final String IS_JOB_ACTIVITY = "is_job_activity";

    /**
     * 外部启动的uri
     */
    private static final String EXTERNAL_STARTUP_URI = "external_startup_uri";

    /**
     * 分享渠道
     */
    public static final String SHARE_PLATFORM = "share_platfrom";

    /**
     * 更新提醒设置
     */
    public static final String SETTING_UPDATE_NOTIFY_KEY = "update_notify";

    /**
     * 记录上次更新记录的版本号
     */
    public static final String LAST_TIME_UPDATE_VERSION = "last_time_updata_version";

    /**
     * 记录反馈的次数
     */
    public static final String LEADING_FEEDBACK_COUNT = "LEADING_FEEDBACK_COUNT";

    /**
     * Key for the index picture version. Its getter falls back to a version constant from another
     * settings class instead of an empty string.
     */
    public static final class IndexLoad{
        public static final String LOAD_PIC_VER ="Load_Pic_Ver";
    }

    /**
     * Keys used by several accessors. SEARCH_HISTORY backs the general search history, while
     * category histories use keys supplied by the caller.
     */
    public static final class ShareConstant{
        public static final String OPERATEJSON_FLAG = "operatejson" ;
        public static final String SOURCE_FLAG = "source";
        public static final String PPU_FLAG = "ppu";
        /**
         * The string is opeate exactly as written here, and it backs saveLogOpeate/getLogOpeate.
         */
        public static final String OPERATE_FLAG = "opeate";

        public static final String IS_BACK_BY_HOME = "is_back_by_home";//是否通过Home键返回

        public static final String IS_COPY_SUCCESS = "is_copy_success"; //是否copy成功

        public static final String LIST_SEARCH_CATE = "list_search_cate"; //信息列表选中的分类

        public static final String SEARCH_HISTORY = "searcher_history"; //用户搜索记录

        /**
         * Backs saveIsTeleponeFeedback/getIsTelephoneFeedback, a boolean that reads false until it
         * is saved.
         */
        public static final String TEL_FEEDBACK_KEY = "tel_feedback_key";
    }
    
    /**
     * Keys for third-party login and binding. BIND_POINTS holds a boolean, while LOGIN_PLAT and
     * BIND_PLAT hold strings, all defaulting to false or an empty string.
     */
    public static class OtherLogin{
        public static final String BIND_POINTS = "bind_points";

        public static final String LOGIN_PLAT = "login_plat";

        public static final String BIND_PLAT = "bind_plat";

        /**
         * 微信登录认证是否成功
         */
        public static final String REV_WEIXIN_SUCCESS = "req_weixin_success";
        /**
         * 从微信获取到的code
         */
        public static final String REV_WEIXIN_CODE = "req_weixin_code";
    }
    
    /**
     * Zoom and distance are both stored as strings, so callers parse the numbers themselves. An
     * unset value reads as an empty string.
     */
    public static final class Map{
        public static final String MAP_ZOOM = "MAP_ZOOM";
        public static final String MAP_DISTANCE = "MAP_DISTANCE";
    }
    
    /**
     * Keys for user binding, account and membership data. The binding and membership flags are
     * booleans that read false until they are saved.
     */
    public static final class User{
        /**
         * 记录用户绑定信息
         */
        public static final String BIND_QQ = "bind_qq";
        public static final String BIND_WX = "bind_wx";
        public static final String BIND_SINA = "bind_sina";
        public static final String BIND_TEL = "bind_tel";
        public static final String BIND_HEAD = "bind_head";
        public static final String GET_BIND = "get_bind";// get第三方用户的绑定状态
        
        public static final String USERPHONE = "user_phone";
        public static final String USERNAME = "USERNAME";
        public static final String NICKNAME = "NICKNAME";
        public static final String USER_SAFETYPE = "user_safetype";
        public static final String LOGIN_ONCE_FLAG = "login_once_flag";
        
        /**
         * 记录用户记住密码信息
         */
        public static final String REMEMBER_USERPHONE = "remember_userphone";
        public static final String REMEMBER_USERPASSWORD = "remember_userpassword";
        
        /**
         * 记录用户记住用户名信息
         */
        public static final String REMEMBER_USERNAME = "remember_username";
        
        public static final String IS_VIP = "is_vip";
        
        public static final String HAS_MONEY = "has_money";
        
        public static final String IS_QIANGUI = "is_qiangui";
        
        /**
         * 绑定的手机号
         */
        public static final String FINANCEUSERPHONE = "finance_user_phone";
    }
    /**
     * GOLD_TEXT and GOLD_COUNT are both stored as strings, while RECUIT_FLAG is an int that
     * defaults to 0.
     */
    public static final class Personal{
        /**
         * 记录用户的金币显示文字信息
         */
        public static final String GOLD_TEXT = "gold_text";
        
        /**
         * 记录用户的金币数目信息
         */
        public static final String GOLD_COUNT = "gold_count";
        
        /**
         * 招聘标识
         */
        public static final String RECUIT_FLAG = "recuit_flag";
    }
    
    /**
     * CITY_DIR and CITY_ISABROAD hold current values directly. CURRENT_CITY_DIR is only a prefix:
     * saveCurrentCityDir appends an underscore and a city id to it, giving one key per city.
     */
    public static final class City{
        public static final String CITY_DIR = "hybrid_city_dir";
        
        public static final String CITY_ISABROAD = "hybrid_city_isabroad";

        /**
         * 当前城市目录
         */
        public static final String CURRENT_CITY_DIR = "current_city_dir";
    }
    
    /**
     * Backs isSingleActionlog/setSingleActionLog, and the flag defaults to false.
     */
    public static final class Application{
        public static final String ACTIONLOG_SINGLE_FLAG = "actionlog_singled";
    }

    /**
     * The six HOME_MAIN_DETAILFOOT fields for action, title, full path, time, city and list name
     * hold one footprint record. saveDetailFootInfo writes them together, and separate getters
     * read them back one by one.
     */
    public static final class Home{
        public static final String HOME_MAIN_DETAILFOOT_KEY = "localfoot";
        
        /**
         * 详情足迹的Action
         */
        public static final String HOME_MAIN_DETAILFOOT_ACTION = "home_main_detailfoot_action";
        
        /**
         * 详情足迹的title
         */
        public static final String HOME_MAIN_DETAILFOOT_TITLE = "home_main_detailfoot_title";
        
        /**
         * 详情足迹的FullPath
         */
        public static final String HOME_MAIN_DETAILFOOT_FULLPATH = "home_main_detailfoot_fullpath";
        
        /**
         * 详情足迹的时间
         */
        public static final String HOME_MAIN_DETAILFOOT_TIME = "home_main_detailfoot_time";
        
        /**
         * 详情足迹的城市
         */
        public static final String HOME_MAIN_DETAILFOOT_CITY = "home_main_detailfoot_city";
        
        /**
         * 详情足迹的列表页路径
         */
        public static final String HOME_MAIN_DETAILFOOT_LISTNAME = "home_main_detailfoot_listname";

        /**
         * Stored apart from the six footprint fields, and saveDetailFootInfo does not touch it.
         */
        public static final String HOME_MAIN_DETAILFOOT_BLACKLIST = "home_main_detailfoot_blacklist";
        
        public static final String HOME_FINANCE_LOGIN = "home_finance_login";
        
        public static final String HOME_FINANCE_LOGIN_ACTION = "home_finance_login_action";
        
        public static final String HOME_FINANCE_REGISTE = "home_finance_registe";
        
        public static final String HOME_FINANCE_REGISTE_ACTION = "home_finance_registe_action";
    }

    /**
     * Keys for IM data. IM_UNREAD_COUNT holds an int, and the session and offline-start values are
     * strings.
     */
    public static final class IMChat{

        /**
         * IM匿名登陆的session
         */
        public static final String IM_ANOMY_LOGIN_SESSION = "IM_ANOMY_LOGIN_SESSION";

        public static String IM_OFFLINE_START_TIME = "offline_start_time";

        public static String IM_OFFLINE_START_ID = "offline_start_id";

        /**
         * 记录未读消息条数
         */
        public static final String IM_UNREAD_COUNT = "im_unread_count";

    }
    
    /**
     * CITY_ID here is hybrid_city_id, which is a different key from the city_id literal used by
     * saveCityId4Log. The two ids are therefore stored independently.
     */
    public static final class UserTraceLib{
        public static final String USERID = "USERID";
        public static final String LOCATION_TEXT = "location_text";
        public static final String CITY_NAME = "hybrid_city_name";
        public static final String CITY_ID = "hybrid_city_id";
    }

    /**
     * apk文件的crc
     *
     * @param value
     */
    public static void saveApkFileCrc(String value) {
        // The CRC is kept as a string, so callers convert it to and from a number themselves.
        saveString(APK_FILE_CRC, value);
    }

    public static String getApkFileCrc() {
        // When nothing has been saved, the caller gets the literal string -1L rather than an empty
        // string. Callers comparing it with a computed CRC must treat that text as the unset case.
        return getString(APK_FILE_CRC, "-1L");
    }

    /**
     * 保存程序版本
     *
     * @param value
     */
    public static void saveVersionName(String value) {
        saveString(VERSION_NAME, value);
    }

    /**
     * 获取程序的版本
     *
     * @return
     */
    public static String getVersionName() {
        return getString(VERSION_NAME, "");
    }

    public static void saveRealIMEI(String value) {
        // The only writer of the private REAL_IMEI key.
        saveString(REAL_IMEI, value);
    }

    public static String getRealIMEI() {
        return getString(REAL_IMEI, "");
    }

    /**
     * 保存mac地址
     *
     */
    public static void saveMacAddress(String value) {
        // The only writer of the private MAC_ADDRESS key; getMacAddress returns an empty string
        // until this runs.
        saveString(MAC_ADDRESS, value);
    }

    public static String getMacAddress() {
        return getString(MAC_ADDRESS, "");
    }
    
    public static void saveAndroidId(String value) {
        // The only writer of the private ANDROID_ID key; getAndroidId returns an empty string
        // until this runs.
        saveString(ANDROID_ID, value);
    }

    public static String getAndroidId() {
        return getString(ANDROID_ID, "");
    }

    public static void saveDeclarationAccepted(boolean value) {

        saveBoolean(DECLARATION_ACCEPTED, value);
    }

    public static boolean declarationAccepted() {
        // Defaults to false, so a fresh install reports the declaration as not accepted until
        // saveDeclarationAccepted(true) runs.
        return getBoolean(DECLARATION_ACCEPTED, false);
    }

    public static void saveCopySoSuccess(boolean value) {

        saveBoolean(ShareConstant.IS_COPY_SUCCESS, value);
    }

    public static boolean isCopySoSuccess() {
        // Reads ShareConstant.IS_COPY_SUCCESS, which stays false until saveCopySoSuccess stores a
        // value.
        return getBoolean(ShareConstant.IS_COPY_SUCCESS, false);
    }

    public static void saveLoadPicVer(String value){
        saveString(IndexLoad.LOAD_PIC_VER,value);
    }
    public static String getLoadPicVer(){
        // An unset value returns the built-in version constant, so an install that never saved one
        // compares equal to that constant.
        return getString(IndexLoad.LOAD_PIC_VER,WubaSettingCommon.INDEX_LOAD_VER);
    }

	public static void saveFootPrintLastModifiedTime(long value){
	    // Stored as a long under a literal key that has no constant. The getter returns 0 when no
	    // time has been saved.
	    saveLong("footprint_lastmodified_time", value);
	}
	public static long getFootPrintLastModifiedTime(){
	    return getLong("footprint_lastmodified_time", 0);
	}
	
	public static void saveClickId(String value){
	    // Stored under the literal key CLICKID. The setter and getter must keep the same literal.
	    saveString("CLICKID", value);
	}
	
	public static String getClickId(){
	    return getString("CLICKID","");
	}
	
	public static void saveGtId(String value){
	    // Stored under the literal key GTID, which getGtid reads despite the different letter case
	    // in its method name.
	    saveString("GTID",value);
	}
	
	public static String getGtid(){
	    return getString("GTID","");
	}

    /**
     * 获取source参数
     *
     * @return
     */
    public static String getFormatSource(){
        // Shares ShareConstant.SOURCE_FLAG with saveFormatSource, and an unset value reads as an
        // empty string.
        return getString(ShareConstant.SOURCE_FLAG,"");
    }

    /**
     * 保存source参数
     * @param value
     */
    public static void saveFormatSource(String value){
        saveString(ShareConstant.SOURCE_FLAG,value);
    }

    /**
     * 获取operatejson
     *
     * @return
     */
    public static String getOperateInfo(){
        // Shares ShareConstant.OPERATEJSON_FLAG with saveOperateInfo. The value is returned as
        // plain text without parsing.
        return getString(ShareConstant.OPERATEJSON_FLAG,"");
    }

    public static void saveOperateInfo(String value){
        saveString(ShareConstant.OPERATEJSON_FLAG,value);
    }

    public static boolean isBackByHome() {
        // Defaults to false until saveBackByHome stores a value.
        return getBoolean(ShareConstant.IS_BACK_BY_HOME, false);
    }

    public static void saveBackByHome(boolean isBackByHome) {
        saveBoolean(ShareConstant.IS_BACK_BY_HOME, isBackByHome);
    }
    
    public static String get58CookieId(){
        // Reads a literal key that has no constant, so the getter and save58CookieId must keep the
        // same literal.
        return getString("cookie_id_58","");
    }
    
    public static void save58CookieId(String value){
        saveString("cookie_id_58", value);
    }
    
    @Deprecated
    public static String getOauthId(){
        // The literal oauthid equals OAUTH_OAUTH_ID, so code that uses that constant with the same
        // store and these deprecated methods touch one entry.
        return getString("oauthid","");
    }
    
    @Deprecated
    public static void saveOauthId(String value){
            saveString("oauthid", value);
    }
    
    @Deprecated
    public static void removeOauthId(){
        // Deletes the entry instead of writing an empty value. Afterwards getOauthId returns its
        // empty-string default.
        remove("oauthid");
    }

    /**
     * 保存登录标志位
     *
     * @param value
     */
    public static void saveLoginOnceFlag(boolean value) {
        // Stored under User.LOGIN_ONCE_FLAG, and getLoginOnceFlag reads false until it is saved.
        saveBoolean(User.LOGIN_ONCE_FLAG, value);
    }

    public static boolean getLoginOnceFlag() {
        return getBoolean(User.LOGIN_ONCE_FLAG, false);
    }
    
    public static void saveHomeFinanceLogin(String value){
        // The finance login and register values and their actions are four independent string keys
        // under Home.
        saveString(Home.HOME_FINANCE_LOGIN, value);
    }
    
    public static String getHomeFinanceLogin(){
        return getString(Home.HOME_FINANCE_LOGIN, "");
    }
    
    public static void saveHomeFinanceRegiste(String value){
        saveString(Home.HOME_FINANCE_REGISTE, value);
    }
    
    public static String getHomeFinanceRegiste(){
        return getString(Home.HOME_FINANCE_REGISTE, "");
    }
    
    public static String getHomeFinanceLoginAction(){
        return getString(Home.HOME_FINANCE_LOGIN_ACTION,"");
    }
    
    public static void saveHomeFinanceLoginAction(String value){
        saveString(Home.HOME_FINANCE_LOGIN_ACTION, value);
    }
    
    public static void saveGetBindSuccess(boolean flag){
        // User.GET_BIND holds whether fetching the third-party binding state succeeded, and it
        // reads false until it is saved.
        saveBoolean(User.GET_BIND, flag);
    }
    
    public static boolean getGetBindSuccess(){
        return getBoolean(User.GET_BIND, false);
    }
    /**
     * 保存qq绑定状态
     * @param flag
     */
    public static void saveQQBindState(boolean flag){
        // Each binding flag (QQ, WX, SINA, TEL) has its own key under User and defaults to false.
        saveBoolean(User.BIND_QQ, flag);
    }
    
    /**
     * 获取qq绑定状态
     * @return
     */
    public static boolean getQQBindState(){
        return getBoolean(User.BIND_QQ, false);
    }
    
    /**
     * 保存微信绑定状态
     * @param flag
     */
    public static void saveWxBindState(boolean flag){
        saveBoolean(User.BIND_WX, flag);
    }
    
    /**
     * 获取用户的微信绑定状态
     * @return
     */
    @Deprecated
    public static boolean getWxBindState(){
        return getBoolean(User.BIND_WX, false);
    }
    
    /**
     * 保存微博绑定状态
     * @param flag
     */
    @Deprecated
    public static void saveSinaBindState(boolean flag){
        saveBoolean(User.BIND_SINA, flag);
    }
    
    /**
     * 获取用户的微博绑定状态
     * @return
     */
    @Deprecated
    public static boolean getSinaBindState(){
        return getBoolean(User.BIND_SINA, false);
    }
    
    @Deprecated
    public static void saveIsRevWeixin(boolean isSuccess){
        // OtherLogin.REV_WEIXIN_SUCCESS stores its boolean under the string req_weixin_success.
        saveBoolean(OtherLogin.REV_WEIXIN_SUCCESS, isSuccess);
    }
    
    @Deprecated
    public static boolean isRevWeinxin(){
        return getBoolean(OtherLogin.REV_WEIXIN_SUCCESS, false);
    }
    
    @Deprecated
    public static void saveWeixinCode(String value){
        saveString(OtherLogin.REV_WEIXIN_CODE, value);
    }
    
    @Deprecated
    public static String getWeixinCode(){
        return getString(OtherLogin.REV_WEIXIN_CODE, "");
    }

    /**
     * 保存是否电话反馈
     * @param isTeleponeFeedback
     */
    public static void saveIsTeleponeFeedback(boolean isTeleponeFeedback){
        saveBoolean(ShareConstant.TEL_FEEDBACK_KEY, isTeleponeFeedback);
    }

    public static boolean getIsTelephoneFeedback(){
        return getBoolean(ShareConstant.TEL_FEEDBACK_KEY, false);
    }
    
    public static boolean getBindPointsPop(){
        // Reads OtherLogin.BIND_POINTS and defaults to false, so nothing is flagged until
        // saveBindPointsPop(true) runs.
        return getBoolean(OtherLogin.BIND_POINTS, false);
    }
    
    public static void saveBindPointsPop(boolean flag){
        saveBoolean(OtherLogin.BIND_POINTS, flag);
    }
    
    public static void saveBindPointsPlat(String value){
        // Kept separately from OtherLogin.LOGIN_PLAT, so the binding platform and the login
        // platform never overwrite each other.
        saveString(OtherLogin.BIND_PLAT, value);
    }
    
    public static String getBindPointsPlat(){
        return getString(OtherLogin.BIND_PLAT, "");
    }
    
    public static void saveTelBindState(boolean flag){
        saveBoolean(User.BIND_TEL, flag);
    }
    
    public static boolean getTelBindState(){
        return getBoolean(User.BIND_TEL, false);
    }
    
    /**
     * 获取指定的金币文字信息
     * @return
     */
    public static String getGoldText(){
        // Gold text and gold count are separate string entries. Saving one leaves the other
        // unchanged.
        return getString(Personal.GOLD_TEXT, "");
    }
    
    /**
     * 保存当前用户的金币文字信息
     * @param value
     */
    public static void saveGoldText(String value){
        saveString(Personal.GOLD_TEXT, value);
    }

    /**
     * 获取用户的金币数目
     * @return
     */
    public static String getGoldCount(){
        return getString(Personal.GOLD_COUNT, "");
    }
    
    /**
     * 保存当前用户的金币数目
     * @param value
     */
    public static void saveGoldCount(String value){
        saveString(Personal.GOLD_COUNT, value);
    }
    
    public static int getRecuitFlag(){
        // An int read with a default of 0 when nothing has been saved.
        return getInt(Personal.RECUIT_FLAG, 0);
    }
    
    public static void saveRecuitFlag(int flag){
        saveInt(Personal.RECUIT_FLAG, flag);
    }
    
    public static void saveLoginPlat(String value){
        saveString(OtherLogin.LOGIN_PLAT, value);
    }
    
    public static String getLoginPlat(){
        return getString(OtherLogin.LOGIN_PLAT, "");
    }
    
    /**
     * 获取保存在本地的IM匿名登录的session
     * @return
     */
    public static String getIMAnomySession(){
        // The anonymous IM session is kept under IMChat.IM_ANOMY_LOGIN_SESSION, separate from the
        // anonymous login flag, user id and user name keys.
        return getString(IMChat.IM_ANOMY_LOGIN_SESSION, "");
    }
    
    /**
     * 保存IM匿名登陆的session
     * @param sessionId
     */
    public static void setIMAnomySession(String sessionId){
        saveString(IMChat.IM_ANOMY_LOGIN_SESSION, sessionId);
    }
    
    public static void setIMAnomyLoginFlag(String startTag){
        // The flag is stored as whatever string the caller passes, not as a boolean, so an unset
        // value reads as an empty string.
        saveString(IM_ANOMY_LOGIN_KEY, startTag);
    }
    
    public static String getIMAnomyLoginFlag(){
        return getString(IM_ANOMY_LOGIN_KEY, "");
    }
    
    public static void setIMLoginId(String loginId){
        // IM_LOGIN_USERID_KEY is separate from IM_ANIMY_LOGIN_USERID_KEY, so the logged-in id and
        // the anonymous id are stored independently.
        saveString(IM_LOGIN_USERID_KEY, loginId);
    }
    
    public static String getIMLoginId(){
        return getString(IM_LOGIN_USERID_KEY, "");
    }
    
    public static void saveExternalStartUpUri(String value){
        // EXTERNAL_STARTUP_URI is private, so this setter and getExternalStartupUri are the only
        // way to reach it.
        saveString(EXTERNAL_STARTUP_URI, value);
    }
    
    public static String getExternalStartupUri(){
        return getString(EXTERNAL_STARTUP_URI, "");
    }

    /*
    CITYID类型、地址类型、商圈类型的存取方法
     */
    public static void saveLocationCityId(String value){
        // The location city id (location_city_id) is a different key from the hybrid city id used
        // by saveCityId.
        saveString(DataBaseUpdate.LOCATION_CITY_ID, value);
    }
    
    public static String getLocationCityId(){
        return getString(DataBaseUpdate.LOCATION_CITY_ID, "");
    }
    
    public static String getLocationBusinessName(){
        return getString(DataBaseUpdate.LOCATION_BUSINESSAREA_NAME, "");
    }
    public static void saveLocationBusinessName(String value){
        saveString(DataBaseUpdate.LOCATION_BUSINESSAREA_NAME, value);
    }
    public static String getLocationText(){
        // Uses UserTraceLib.LOCATION_TEXT even though the other location values use DataBaseUpdate
        // keys. It is still one namespace.
        return getString(UserTraceLib.LOCATION_TEXT, "");
    }

    public static void saveLocationText(String value){
        saveString(UserTraceLib.LOCATION_TEXT, value);
    }
    public static void saveLocationBusinessareaId(String value){
        saveString(DataBaseUpdate.LOCATION_BUSINESSAREA_ID, value);
    }
    
    public static String getLocationBusinessareaId(){
        return getString(DataBaseUpdate.LOCATION_BUSINESSAREA_ID, "");
    }
    
    public static String getLocationRegionId(){
        return getString(DataBaseUpdate.LOCATION_REGION_ID, "");
    }
    
    public static void saveLocationRegionId(String value){
        saveString(DataBaseUpdate.LOCATION_REGION_ID, value);
    }
    public static void saveLocationState(String value){
        // LOCATION_USEFULL stores its string under the key locationstate.
        saveString(LOCATION_USEFULL, value);
    }
    public static String getLocationState(){
        return getString(LOCATION_USEFULL, "");
    }

    public static String getLat(){
        // The values under the literal keys lat and lon are kept as strings. An unset value reads
        // as an empty string, which callers must handle before converting to a number.
        return getString("lat", "");
    }
    public static void saveLat(String value){
        saveString("lat", value);
    }
    
    public static String getLon(){
        return getString("lon", "");
    }
    public static void saveLon(String value){
        saveString("lon", value);
    }

    
    public static String getMapDistance() {
        // MAP_DISTANCE and MAP_ZOOM are stored as strings. Callers convert them, and an empty
        // string means unset.
        return getString(Map.MAP_DISTANCE, "");
    }
    
    public static void saveMapDistance(String value) {
        saveString(Map.MAP_DISTANCE, value);
    }
    
    public static String getAnonymousUid(){
        // Uses IM_ANIMY_LOGIN_USERID_KEY, the same key as the anonymous IM user id.
        return getString(IM_ANIMY_LOGIN_USERID_KEY, "");
    }
    
    public static void saveAnonymousUid(String value){
        saveString(IM_ANIMY_LOGIN_USERID_KEY, value);
    }
    
    public static String getOwner(){
        return getString(DataBaseUpdate.OWNER, "");
    }
    public static void saveOwner(String value){
        saveString(DataBaseUpdate.OWNER, value);
    }
    
    /*
     * CITY,CITYDIR,CITYISABROAD的保存
     */
    public static void saveCityName(String value){
        // Writes the value to the debug log before saving it.
        Log.d("llll","saveCityName "+value);
        saveString(UserTraceLib.CITY_NAME, value);
    }
    
    public static String getCityName(){
        // Reads the stored name twice, once for the debug log and once for the return value, so
        // each call makes two provider reads.
        Log.d("llll","saveCityName "+getString(UserTraceLib.CITY_NAME, ""));
        return getString(UserTraceLib.CITY_NAME, "");
    }
    
    public static void saveCityId(String value){
        saveString(UserTraceLib.CITY_ID, value);
    }
    
    public static String getCityId(){
        return getString(UserTraceLib.CITY_ID, "");
    }
    
    public static String getCityId4Log(){
        // The literal city_id is a separate entry from UserTraceLib.CITY_ID, so writing one leaves
        // the other unchanged.
        return getString("city_id", "");
    }
    
    public static void saveCityId4Log(String value){
        saveString("city_id", value);
    }
    
    public static void saveActionLogHasLog(boolean flag){
        // Stored under a literal key with no constant, and the getter defaults to false.
        saveBoolean("actionlog_haslog", flag);
    }
    
    public static boolean getActionLogHasLog(){
        return getBoolean("actionlog_haslog", false);
    }
    
    public static void saveHomeFinanceRegisterAction(String value){
        // Pairs with HOME_FINANCE_REGISTE_ACTION, which is independent of the HOME_FINANCE_REGISTE
        // string saved by saveHomeFinanceRegiste.
        saveString(Home.HOME_FINANCE_REGISTE_ACTION, value);
    }
    
    public static String getHomeFinanceRegisterAction(){
        return getString(Home.HOME_FINANCE_REGISTE_ACTION, "");
    }
    
    public static void saveCityDir(String value){
        // Logs after saving, so the log line appears only once the provider call has returned.
        saveString(City.CITY_DIR, value);
        Log.d("llll", "saveCityDir "+value);
    }
    
    public static String getCityDir(){
        // Like getCityName, it reads the entry twice, once for the log and once for the result.
        Log.d("llll", "getCityDir "+getString(City.CITY_DIR, ""));
        return getString(City.CITY_DIR, "");
    }
    
    public static void saveCityIsAbroad(boolean isAbroad){
        Log.d("llll","saveCityIsAbroad "+isAbroad);
        saveBoolean(City.CITY_ISABROAD, isAbroad);
    }
    
    public static boolean getCityIsAbroad(){
        // Reads the flag twice. Both reads default to false when nothing has been saved.
        Log.d("llll", "getCityIsAbroadfalse "+getBoolean(City.CITY_ISABROAD, false));
        return getBoolean(City.CITY_ISABROAD, false);
    }
    
    public static void saveUniqueId(String value){
        // Stored under a literal key with no constant, so the setter and getter must keep the same
        // literal.
        saveString("wubaganji_uniqueid", value);
    }
    
    public static String getUniqueId(){
        return getString("wubaganji_uniqueid","");
    }
    
    public static void saveDeviceId(String value){
        // The literal device_id equals the DEVICE_ID constant, so both refer to one stored value.
        saveString("device_id", value);
    }
    
    public static String getDeviceId(){
        return getString("device_id","");
    }

    /**
     * The key string is imei, distinct from the real_imei and uni_imei keys, so the three values
     * are stored separately.
     */
    public static final String UUID = "imei";

    public static void saveUUID(String value){
        saveString(PublicPreferencesUtils.UUID, value);
    }

    public static String getUUID(){
        return getString(PublicPreferencesUtils.UUID,"");
    }

    /**
     * This key is private, so saveUniImei and getUniImei are the only way to reach it.
     */
    private static final String UNI_IMEI = "uni_imei";

    public static void saveUniImei(String value){
        saveString(PublicPreferencesUtils.UNI_IMEI, value);
    }

    public static String getUniImei(){
        return getString(PublicPreferencesUtils.UNI_IMEI,"");
    }

    public static void saveXXZLDeviceId(String value){
        saveString(PublicPreferencesUtils.XXZL_DEVICEID,value);
    }
    
    public static String getXXZLDeviceId(){
        return getString(PublicPreferencesUtils.XXZL_DEVICEID,"");
    }
    
    public static void saveXXZLSmartId(String value){
        saveString(PublicPreferencesUtils.XXZL_SMARTID,value);
    }
    
    public static String getXXZLSmartId(){
        return getString(PublicPreferencesUtils.XXZL_SMARTID,"");
    }
    
    public static void saveLogOpeate(String value){
        // Reads and writes ShareConstant.OPERATE_FLAG, whose stored key is opeate.
        saveString(ShareConstant.OPERATE_FLAG, value);
    }
    
    public static String getLogOpeate() {
        return getString(ShareConstant.OPERATE_FLAG, "");
    }
    
    public static String getMapZoom() {
        return getString(Map.MAP_ZOOM, "");
    }

    public static void saveMapZoom(String value) {
        saveString(Map.MAP_ZOOM, value);
    }
    
    public static void saveJobRedcateFlag(boolean value){
        // HOME_JOBCATE_REDCATE_FLAG defaults to false until this setter runs.
        saveBoolean(HOME_JOBCATE_REDCATE_FLAG, value);
    }
    
    public static boolean getJobRedcateFlag(){
        return getBoolean(HOME_JOBCATE_REDCATE_FLAG, false);
    }
    
    /**
     * 保存JobOffMsg消息
     * @param value
     */
    public static void saveJobOffMsg(String value){
        saveString(JOB_OFF_MSG, value);
    }
    
    public static String getJobOffMsg(){
        // Callers must null-check the result. It is null both before any save and after
        // removeJobOffMsg.
        return getString(JOB_OFF_MSG, null);
    }
    
    public static void removeJobOffMsg(){
        // Removes the entry rather than storing an empty string, so getJobOffMsg goes back to
        // returning null.
        remove(JOB_OFF_MSG);
    }

    public static void saveIsJobActivity(boolean flag){
        // IS_JOB_ACTIVITY defaults to false until this setter runs.
        saveBoolean(IS_JOB_ACTIVITY, flag);
    }

    public static boolean isJobActivity(){
        return getBoolean(IS_JOB_ACTIVITY,false);
    }
    
    public static void saveDownloadApkContent(String str){
        // Stored under the key push_down_load_apk, and the getter defaults to an empty string.
        saveString(PUSH_DOWNLOAD_APK_CONTENT,str);
    }
    
    public static String getDownloadApkContent(){
        return getString(PUSH_DOWNLOAD_APK_CONTENT,"");
    }
    
    public static void saveCurrentCityDir(String currentCityId,String sourceDir){
        // Builds one key per city by appending an underscore and the id, so city id 12 gives
        // current_city_dir_12. A null id becomes the text null in the key, so every null-id call
        // shares current_city_dir_null.
        saveString(City.CURRENT_CITY_DIR +"_"+currentCityId,sourceDir);
    }
    public static String getCurrentCityDir(String currentCityId){
        // Must be given the same id that was used when saving. An id that was never saved returns
        // an empty string.
        return getString(City.CURRENT_CITY_DIR +"_"+currentCityId,"");
    }


    /**
     * 保存订单ID
     *
     * @param value
     */
    public static void saveOrderId(String value) {
        saveString(HOUSE_ORDERID, value);
    }

    public static String getOrderId() {

        return getString(HOUSE_ORDERID, "");
    }

    public static void clearOrderId() {

        // Writes an empty string rather than removing the key. getOrderId returns the same empty
        // string in both cases.
        saveString(HOUSE_ORDERID, "");
    }

    public static String getCityVer() {
        // The city list version is kept as a string, and an empty string means no version has been
        // saved.
        return getString(CITY_VER, "");
    }

    public static void saveCityVer(String value) {
        saveString(CITY_VER, value);
    }

    public static void saveListSearchCate(String value) {
        // ShareConstant.LIST_SEARCH_CATE stores its value under the key list_search_cate.
        saveString(ShareConstant.LIST_SEARCH_CATE, value);
    }

    public static String getListSearchCate() {
        return getString(ShareConstant.LIST_SEARCH_CATE, "");
    }

    public static void saveIsRememberPassword(boolean isRemember) {
        saveBoolean(PublicPreferencesUtils.LOGIN_IS_REMEMBER_PASSWORD, isRemember);
    }
    public static boolean getIsRememberPassword(Context context) {
        // The context argument is not used. The lookup goes through the static application context
        // like every other getter here.
        return getBoolean(PublicPreferencesUtils.LOGIN_IS_REMEMBER_PASSWORD, true);
    }
    public static String getRememberUserName() {
        // The remembered user name is separate from REMEMBER_USERPHONE and REMEMBER_USERPASSWORD,
        // which no method here reads or writes.
        return getString(User.REMEMBER_USERNAME, "");
    }

    public static void saveRememberUserName(String userName) {
        saveString(User.REMEMBER_USERNAME, userName);
    }
    
    public static void saveDetailSlideSetting(boolean isOpen){
        saveBoolean(SETTING_DETAIL_SLIDE_KEY, isOpen);
    }

    public static boolean isDetailSlideOpen(){
        // Defaults to true, so detail-page sliding counts as enabled until a false value is saved.
        return getBoolean(SETTING_DETAIL_SLIDE_KEY, true);
    }

    public static void saveShareSourceId(String value){
        // Stored under a literal key that has no constant, and the getter defaults to an empty
        // string.
        saveString("share_source_key", value);
    }
    
    public static String getShareSourceId(){
        return getString("share_source_key", "");
    }
    
    public static String getSiftCate() {
        // The literal SIFT_CATE is shared by getSiftCate and saveSiftCate.
        return getString("SIFT_CATE", "");
    }
    public static void saveSiftCate(String mCate) {
        saveString("SIFT_CATE", mCate);
    }
    
    public static void saveNearMapPromatHide(boolean hide) {
        // Stored under a literal key, and getNearMapPromatHide reads false until it is saved.
        saveBoolean("near_map_promat_hide", hide);
    }
    
    public static boolean getNearMapPromatHide() {
        return getBoolean("near_map_promat_hide", false);
    }
    
    public static String getTopActivityName(){
        // Returns the last name passed to saveTopActivityName, or an empty string if none was
        // saved.
        return getString("top_activity_name", "");
    }
    
    public static void saveTopActivityName(String value) {
        saveString("top_activity_name", value);
    }
    
    //保存绑定的手机号
    public static void saveFinancePhone(String value){
        // User.FINANCEUSERPHONE is a separate key from User.USERPHONE.
        saveString(User.FINANCEUSERPHONE, value);
    }
    
    public static String getFinanceUserPhone(){
        return getString(User.FINANCEUSERPHONE, "");
    }

    public static void saveCateSearcherHistory(String history,String sp){
        // The caller supplies the key itself (sp), and history is the value, so note the reversed
        // argument order. The key lands in the same namespace as every fixed key here, so it must
        // not equal any of them.
        saveString(sp,history);
    }
    public static String getCateSearcherHistory(String sp){
        // Must be called with the same caller key used when saving. An unknown key returns an
        // empty string.
        return getString(sp,"");
    }
    
    public static String getSearcherHistory(){
        // The general history lives under searcher_history, apart from the per-category keys used
        // by getCateSearcherHistory.
        return getString(ShareConstant.SEARCH_HISTORY,"");
    }
    
    public static void saveSearcherHistory(String data){
        saveString(ShareConstant.SEARCH_HISTORY, data);
    }

    public static boolean isVip() {
        // The VIP, money and QianGui flags are separate booleans under User, and each defaults to
        // false.
        return getBoolean(User.IS_VIP, false);
    }

    public static void setIsVip(boolean isVip) {
        saveBoolean(User.IS_VIP, isVip);
    }

    public static boolean hasMoney() {
        return getBoolean(User.HAS_MONEY, false);
    }

    public static void setHasMoney(boolean flag){
        saveBoolean(User.HAS_MONEY, flag);
    }

    public static boolean isQianGui() {
        return getBoolean(User.IS_QIANGUI, false);
    }

    public static void setIsQianGui(boolean flag){
        saveBoolean(User.IS_QIANGUI, flag);
    }

    public static String getSettingUpdateNotifyKey() {
        // The update notify setting is kept as a string, not a boolean, and reads as an empty
        // string until it is saved.
        return getString(SETTING_UPDATE_NOTIFY_KEY, "");
    }

    public static void saveSettingUpdateNotifyKey(String updateNotityStr) {
        saveString(SETTING_UPDATE_NOTIFY_KEY, updateNotityStr);
    }

    public static String getLastTimeUpdateVersion() {
        // Returns the version string last saved, or an empty string if none was saved.
        return getString(LAST_TIME_UPDATE_VERSION, "");
    }

    public static void saveLastTimeUpdateVersion(String lastTimeUpdateVersion) {
        saveString(LAST_TIME_UPDATE_VERSION, lastTimeUpdateVersion);
    }

    public static void saveShareCallBack(String value){
        // SHARE_CALLBACK_KEY holds the value as plain text.
        saveString(SHARE_CALLBACK_KEY, value);
    }
    
    public static String getShareCallBack(){
        return getString(SHARE_CALLBACK_KEY, "");
    }
    
    //保存详情页跳转的action
    public static void saveDetailJumpAction(String value){
        // Stored under a literal key that has no constant.
        saveString("detail_jump_action", value);
    }
    
    public static String getDetailJumpAction(){
        return getString("detail_jump_action", "");
    }
    
    public static void saveSharePlatform(String value){
        // SHARE_PLATFORM stores its value under the string share_platfrom.
        saveString(SHARE_PLATFORM, value);
    }
    
    public static String getSharePlatform(){
        return getString(SHARE_PLATFORM, "");
    }
    
    public static boolean isSingleActionlog() {
        // Application.ACTIONLOG_SINGLE_FLAG defaults to false.
        return getBoolean(Application.ACTIONLOG_SINGLE_FLAG, false);
    }

    public static void setSingleActionLog(boolean isSingle) {
        saveBoolean(Application.ACTIONLOG_SINGLE_FLAG, isSingle);
    }
    
    public static void saveFromJobCat(boolean value){
        // The two job category flags use separate literal keys, and both default to false.
        saveBoolean("is_from_jobcat", value);
    }
    
    public static boolean getFromJobCat(){
        return getBoolean("is_from_jobcat", false);
    }
    
    public static void saveJobCatShow(boolean flag){
        saveBoolean("is_jobcat_show",flag);
    }
    
    public static boolean getJobCatShow(){
        return getBoolean("is_jobcat_show",false);
    }

    public static void saveLeadingFeedbackCount(int feedbackCount) {
        // Stored as an int, and getLeadingFeedbackCount returns 0 when nothing has been saved.
        saveInt(PublicPreferencesUtils.LEADING_FEEDBACK_COUNT, feedbackCount);
    }

    public static int getLeadingFeedbackCount() {
        return getInt(PublicPreferencesUtils.LEADING_FEEDBACK_COUNT, 0);
    }

    /**
     * 保存反馈信息
     * @param type
     */
    public static void saveBooleanFeedBack(String type){
        // Always stores true under type plus _feedback, so type tel gives the key tel_feedback.
        // The argument only picks the key, and clearing goes through removeBooleanFeedBack.
        saveBoolean(type + "_feedback",true);
    }

    /**
     * 获取反馈信息
     * @param type
     * @return
     */
    public static boolean getBooleanFeedBack(String type){
        // Builds the same type plus _feedback key and returns false for a type that was never
        // saved or was removed.
        return getBoolean(type + "_feedback",false);
    }

    /**
     * 删除本地的反馈标志
     * @param type
     */
    public static void removeBooleanFeedBack(String type){
        // Removes the entry, so getBooleanFeedBack falls back to false.
        remove(type + "_feedback");
    }

    /**
     * 以 int 类型保存用户反馈
     * @param type
     * @param value
     */
    public static void saveIntFeedBack(String type,int value){
        // Uses the same type plus _feedback key as the boolean methods, so for a given type the
        // boolean and int forms write one shared entry. Callers should keep to one form per type.
        saveInt(type + "_feedback",value);
    }

    public static int getIntFeedBack(String type){
        // Returns 0 for a type that has never been saved.
        return getInt(type + "_feedback",0);
    }

    public static void begLoadingAPK(String pkg){
        // Null or empty names are skipped. The key is the decimal text of pkg.hashCode(): abc
        // hashes to 97*961 + 98*31 + 99 = 96354, so the flag is stored under the key 96354.
        // Different names with equal hash codes share one flag.
        if(!TextUtils.isEmpty(pkg))
            saveBoolean(pkg.hashCode() + "",true);
    }

    public static void saveInterPhoneOrder(String json){
        saveString(INTERPHONE_ORDER,json);
    }

    public static String getInterPhoneOrder(){
        return getString(INTERPHONE_ORDER,"");
    }

    /**
     * JobOffMsg消息保存的时间，未保存时返回-1
     * @return
     */
    public static long getJobOffmsgTime(){
        // A value of -1 means no time has been saved or the time was removed.
        return getLong(JOB_OFF_MSG_TIME,-1L);
    }

    public static void saveJobOffmsgTime(long time){
        // Saving the time does not save the message itself; saveJobOffMsg writes that separately.
        saveLong(JOB_OFF_MSG_TIME,time);
    }
    
    public static void removeJobOffmsgTime() {
        // Removes only the time, so JOB_OFF_MSG must be removed on its own through
        // removeJobOffMsg.
        remove(JOB_OFF_MSG_TIME);
    }
    public static boolean isLoadingAPK(String pkg){
        // Uses the same hash-derived key as begLoadingAPK but has no empty check, so a null pkg
        // throws NullPointerException from hashCode.
        return getBoolean(pkg.hashCode() + "",false);
    }

    public static void endLoadingApk(String pkg) {
        if(!TextUtils.isEmpty(pkg)) {
            // Removes the flag rather than writing false, so isLoadingAPK then returns its false
            // default.
            remove(pkg.hashCode() + "");
        }

    }
    public static void setIMAnomyUserName(String userName){
        // Stored under IM_ANIMY_LOGIN_USERNAME_KEY, next to the anonymous user id and session
        // keys.
        saveString(IM_ANIMY_LOGIN_USERNAME_KEY, userName);
    }
    public static String getIMAnomyUserName(){
        return getString(IM_ANIMY_LOGIN_USERNAME_KEY, "");
    }
    
    public static String getImOfflineStartId(){
        // The offline start id and start time are kept as separate strings, and each defaults to
        // an empty string.
        return getString(IMChat.IM_OFFLINE_START_ID, "");
    }
    
    public static void saveImOfflineStartId(String startId){
        saveString(IMChat.IM_OFFLINE_START_ID, startId);
    }
    
    public static String getImOfflineStartTime(){
        return getString(IMChat.IM_OFFLINE_START_TIME, "");
    }
    
    public static void saveImOfflineStartTime(String time){
        saveString(IMChat.IM_OFFLINE_START_TIME, time);
    }

    /**
     * 保存详情足迹信息
     * @param title
     * @param action
     * @param listname
     * @param fullpath
     * @param city
     * @param time
     */
    public static void saveDetailFootInfo(String title , String action , String listname, String fullpath , String city , long time){
        // Writes six separate entries with one provider call each, in this order. A reader running
        // between the calls can see some fields from the new record and some from the old one. The
        // time is stored as a long and the rest as strings.
        saveString(Home.HOME_MAIN_DETAILFOOT_ACTION , action);
        saveLong(Home.HOME_MAIN_DETAILFOOT_TIME , time);
        saveString(Home.HOME_MAIN_DETAILFOOT_TITLE , title);
        saveString(Home.HOME_MAIN_DETAILFOOT_FULLPATH , fullpath);
        saveString(Home.HOME_MAIN_DETAILFOOT_CITY , city);
        saveString(Home.HOME_MAIN_DETAILFOOT_LISTNAME , listname);
    }
    public static void saveDetailFootBlackList(String json){
        // The blacklist is stored as the whole string passed in and returned unchanged.
        saveString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST,json);
    }
    public static String getDetailFootBlackList(){
        return getString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST,"");
    }
    public static String getDetailFootAction(){
        return getString(Home.HOME_MAIN_DETAILFOOT_ACTION , "");
    }
    public static long getDetailFootTime(){
        // Returns 0 when no footprint time has been saved.
        return getLong(Home.HOME_MAIN_DETAILFOOT_TIME , 0);
    }
    public static String getDetailFootTitle(){
        return getString(Home.HOME_MAIN_DETAILFOOT_TITLE , "");
    }
    public static String getDetailFootPath(){
        return getString(Home.HOME_MAIN_DETAILFOOT_FULLPATH , "");
    }
    public static String getDetailFootCity(){
        return getString(Home.HOME_MAIN_DETAILFOOT_CITY , "");
    }
    public static String getDetailFootListName(){
        return getString(Home.HOME_MAIN_DETAILFOOT_LISTNAME , "");
    }

    public static void savePreDexVersion(String verison){
        // The getter defaults to the string 0 rather than an empty string.
        saveString("pre_dex_version" , verison);
    }

    public static String getPreDexVersion(){
        return getString("pre_dex_version" , "0");
    }

    public static void setIMUnreadCount(int unreadCount){
        // IM_UNREAD_COUNT is an int that reads 0 until it is saved.
        saveInt(IMChat.IM_UNREAD_COUNT , unreadCount);
    }

    public static int getIMUnreadCount(){
        return getInt(IMChat.IM_UNREAD_COUNT , 0);
    }

    /*****************数据保存相关********************/
    private static void saveString(String key,String value){
        // Passes the static application context with each call. Every string setter above ends up
        // here.
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveString(mApplicationContext, key, value);
    }

    private static void saveInt(String key,int value){
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveInt(mApplicationContext, key, value);
    }

    private static void saveLong(String key,long value){
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveLong(mApplicationContext, key, value);
    }

    private static void saveBoolean(String key,boolean value){
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveBoolean(mApplicationContext, key, value);
    }

    private static String getString(String key,String def){
        // The def argument goes to the proxy as the fallback. Each getter above picks its own
        // default, most often an empty string.
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getString(mApplicationContext, key, def);
    }


    private static int getInt(String key,int def){
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getInt(mApplicationContext, key, def);
    }

    private static long getLong(String key,long def){
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getLong(mApplicationContext, key, def);
    }

    private static boolean getBoolean(String key,boolean def){
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getBoolean(mApplicationContext, key, def);
    }

    private static void remove(String key){
        // Called by removeOauthId, removeJobOffMsg, removeJobOffmsgTime, removeBooleanFeedBack and
        // endLoadingApk, so those entries are deleted rather than overwritten.
        PublicPreferencesProvider.PublicPreferencesProviderProxy.remove(mApplicationContext, key);
    }

}
