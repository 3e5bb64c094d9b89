/*
 * Holds the server endpoints and web page addresses the app calls. Most endpoint constants are
 * built by joining BASE_URL with a path when the class initializes, so each holds a full address
 * fixed at that moment. Reassigning the non-final BASE_URL later changes none of them.
 * base_http_url likewise copies BASE_URL only once. The brand, series, model and cost-info paths
 * are relative, so the caller supplies the host. DOWNLOAD_SERVER_URL is the only method, and it
 * spreads image loads across several hosts by picking one at random on each call.
 */
package com.dortefen.guchejia.common;

/**
 * app所有接口和H5地址
 */

public class ConfigUrl {
    /**
     * 接口地址baseUrl 生产
     */
    public static String BASE_URL = "https://valuation.example";
    /**
     * IM token of the signed-in user (WChatAppLogic)
     */
    public static final String IM_TOKEN_URL = BASE_URL + "/appapi/getImToken";
    /**
     * 调试环境的baseUrl
     */
    public static final String BASE_DEBUG_URL = "http://devhost.example";

    /**
     * Positional format pattern: String.format with this pattern and the argument "abc" returns
     * "abc", and any further arguments are ignored.
     */
    private static final String FORMAT_USRE_NAME = "%1$s";

    /**
     * 所调的接口的baseUrl
     */
    public static String base_http_url = BASE_URL;

    /**
     * 常用的H5
     */
    /**
     * 使用协议的H5地址
     */
    public static final String USE_PROTOCOL_H5_URL = "https://terms.example/home/announcement.html";
    /**
     * 隐私条款的H5地址
     */
    public static final String PRIVACY_CLAUSE_H5_URL = "https://terms.example/395.html";
    /**
     * 常用的分享的H5
     */
    public static final String SHARE_URL = "https://share.example/router/price_share";
    /**
     * 关于我们
     */
    public static final String ABOUT_US_URL = "https://share.example/router/app_about?version=";
    /**
     * 问题反馈
     */
    public static final String FEEDBACK_URL = "https://valuation.example/app/feedback";
    /**
     * 足迹说明
     */
    @Deprecated
    public static final String FOOT_PRINT_FUNCTION_INTRO_URL = "http://legacy.example/static/mogi/fangke-zuji.html";
    /**
     * 到车商版页面
     */
    public static final String GO_TRUCK_WEB = "https://pricing.example/newm?from=ucardetaliM_gujia#/home/1";
    /**
     * 到金刚车版页面
     */
    public static final String GO_GOLD_WEB = "https://valuation.example/carsample/index.html?clientsrc=310";

    /**
     * 地址链接
     */
    public static String MEIZHOUAPI_HOST = "https://valuation.example";
    /**
     * Unlike the truck paths below, these three carry no leading slash, so the code joining them
     * to a host decides whether a separator goes in between.
     */
    public static String CAR_BRAND_URL = "comm/brand.json";
    public static String CAR_LINE_URL = "comm/chexi.json";
    public static String CAR_TYPE_URL = "comm/model.json";
    /**
     * These keep a leading slash, so appending them directly to a host with no trailing slash
     * yields a well-formed address.
     */
    public static String TRUCK_BRAND_URL = "/huochecComm/hcbrand.json";
    public static String TRUCK_LINE_URL = "/huochecComm/chexi.json";
    public static String TRUCK_TYPE_URL = "/huochecComm/model.json";
    /**
     * 图片上传地址
     */
    public static final String UPLOAD_SERVER_URL = "https://files.example";
    /**
     * 新版的图片加载地址，随机选取一个
     */
    public static final String DOWNLOAD_SERVER_URL() {
        String url = "";
        // The array is rebuilt on every call, and its length of eight sets the range of the index
        // drawn below.
        String[] downloadUrlArr = new String[]{
                "https://img1.example",
                "https://img2.example",
                "https://img3.example",
                "https://img4.example",
                "https://img5.example",
                "https://img6.example",
                "https://img7.example",
                "https://img8.example"
        };
        // Math.random() returns a value in [0,1), so times 8 it lies in [0,8) and the cast
        // truncates to 0..7. For example, 0.99 gives 7.92 and then 7, while 0.0 gives 0, so the
        // index never reaches the length.
        int index = (int) (Math.random() * downloadUrlArr.length);
        // Successive calls may return different hosts, so code that needs one host for a related
        // group of requests should keep the returned value.
        url = downloadUrlArr[index];
        return url;
    }

    /**
     * 车价计算器获取信息
     */
    public static final String CAR_GET_COST_INFO = "/appapi/estVehicleCostInfo";
    /**
     * Relative like the car version above, with no base prefix, so a host has to be joined on
     * before use.
     */
    public static final String TRUCK_GET_COST_INFO =  "/huochec/estVehicleCostInfo";

    /*******首页相关接口*******/
    /**
     * 获取刚车车库
     */
    public static final String HOME_BUY_CAR_LIST = BASE_URL + "/appapi/getSalesCarInfo";
    /**
     * 高性价比车型推荐
     */
    public static final String HIGHLY_CAR_REDOMMEND = BASE_URL +"/appapi/getSalesCarRecom";

    /*******评估师*******/
    /**
     * 获取评估师
     */
    public static final String GET_EVALUATOR_URL = BASE_URL + "/appapi/getHomePageRecom";

    /**
     * 预置参数接口
     */
    public static final String DEF_CONFIG = BASE_URL + "/appapi/getDefaultCarTimeMile";
    /**
     * Truck counterpart of DEF_CONFIG, a .json resource under the truck path rather than an
     * /appapi endpoint.
     */
    public static final String TRUCK_DEF_CONFIG = BASE_URL + "/huochecComm/getDefaultTime.json";
    /**
     * 上险日期接口
     */
    public static final String REG_DATE = BASE_URL + "/comm/regdate.json";
    /**
     * 精准评估是否可用
     */
    public static final String JINGZHUN_FILTER = BASE_URL +"/comm/jingzhunfilter.json";

    /**
     * Truck counterpart of REG_DATE, fixed to BASE_URL at class initialization like the others.
     */
    public static final String TRUCK_REG_DATE = BASE_URL + "/huochecComm/regdate.json";
    /**
     * 大搜索接口
     */
    public static final String COMM_SEARCH_URL = BASE_URL + "/comm/getsearchresult";
    /*******估车助理 ABTest*******/
    /**
     * 获取ABTest配置
     */
    public static final String GET_ABTEST_URL = BASE_URL + "/appapi/getABTest?imei=";
    /**
     * 获取估车的用户地址
     */
    public static final String GET_QMO_FOOT = BASE_URL + "/comm/getqmomoclick";
    /**
     * 是否有来电提醒
     */
    public static final String VISITOR_CALL_REMIND = BASE_URL + "/misc/guest/check";
    /**
     * 获取估车初始化位置
     */
    public static final String CITY_LOCATION = BASE_URL + "/appapi/getCityPositionCount";

    public static final String HC_FRESH_LEVEL = BASE_URL + "/huochecComm/hcFreshLevel.json";
    public static final String HC_ONJECT_TYPE = BASE_URL + "/huochecComm/hcObjectType.json";

    /**
     * 获取估车垂询量方法
     */
    public static final String GZ_COUNT = BASE_URL + "/appapi/getVisitCount";

    public static final String CHECK_UP_DATA = BASE_URL + "/appapi/checkAppUpdate";
    /******************************* 评估预览接口 *******************************/
    /**
     * 获取评估价格数据
     */
    public static final String APPRAISE_DETAIL = BASE_URL + "/appapi/getBuyPageData";
    /**
     * Both this and APPRAISE_DETAIL stay defined, and callers pick by constant, since the paths
     * differ.
     */
    public static final String APPRAISE_DETAIL_NEW = BASE_URL + "/appapi/getEvalPriceAll";
    //精准电估接口
    public static final String APPRAISE_PRECISION_DETAIL_NEW = BASE_URL + "/appapi/getJingZhunEvalPriceAll";
    /**
     * Truck version of APPRAISE_DETAIL, with the same endpoint name under the truck prefix.
     */
    public static final String TRUCK_APPRAISE_DETAIL =  BASE_URL + "/huochec/getBuyPageData";

    /**
     * 估值页推荐位接口
     */
    public static final String APPRAISE_DETAIL_RECOMMEND = BASE_URL + "/appapi/getRecommendCar";

    /**
     * 送检测点击按钮
     */
    public static final String APPRISE_FEEDBACK = BASE_URL + "/appapi/evalResultFeedBack";

}
