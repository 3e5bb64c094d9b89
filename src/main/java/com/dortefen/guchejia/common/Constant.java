/*
 * Holds fixed addresses for a share page and for the listing detail and contact endpoints. It also
 * holds app identifiers for two outside services and the request codes used when launching
 * activities for a result.
 */
package com.dortefen.guchejia.common;

public class Constant {
    public static final String SHARE_URL="https://assets.example/car/m/2018/huochezhijia_app.html";

    //获取车辆详情客资的url
    public static final String GET_DETAIL="https://listing.example/api/detail/huochec/";
    public static final String GET_CONTACTS="https://listing.example/api/detail/car/phone";

    // WMDA数据统计的AppId和AppKey
    public static final String WMDA_APP_ID = "YOUR_WMDA_APP_ID";
    public static final String WMDA_APP_KEY = "YOUR_WMDA_APP_KEY";

    /**
     * 微信开发平台注册的APP_ID
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 常用requestCode
     */
    public static final int CODE_LAUNCH = 0x01;
    /**
     * The request codes must differ from each other so a result handler can tell which launch
     * returned, and the four values run from 1 to 4.
     */
    public static final int CODE_REQ_FILE = 0x02;
    public static final int CODE_REQ_CAMERA = 0x03;
    public static final int CODE_REQ_GALLERY = 0x04;
}
