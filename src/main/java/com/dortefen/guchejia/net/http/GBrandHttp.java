/*
 * Builds GET requests for the car and truck brand, line and type pickers and sends them through
 * the shared OkHttpHolder. Each picker step passes the ID chosen at the previous step: brand to
 * line, then line to type. Truck calls also carry the object type. Every method is static, so the
 * BaseHttp constructor with its certificate setup does not run through these calls.
 */
package com.dortefen.guchejia.net.http;

import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.utils.OkHttpHolder;

import java.util.HashMap;
import java.util.Map;

public class GBrandHttp extends BaseHttp {

    /**
     * 车品牌接口
     * @param baseCallBack
     */
    public static void getBrands( BaseCallBack baseCallBack) {
        String url = ConfigUrl.base_http_url + "/" + ConfigUrl.CAR_BRAND_URL;
        // A null parameter map is passed, so the request carries no query parameters beyond the
        // URL.
        OkHttpHolder.getInstance().get(url, null, baseCallBack);
    }
    
    public static void getBrands( int isTabAll , BaseCallBack baseCallBack) {
        String url = ConfigUrl.base_http_url + "/" + ConfigUrl.CAR_BRAND_URL;
        // Only isTabAll 2 appends "?tabAll=1"; every other value requests the same URL as the
        // one-argument version.
        if(isTabAll == 2){
            url = url + "?tabAll=1";
        }
        OkHttpHolder.getInstance().get(url, null, baseCallBack);
    }
    /**
     * 车系列接口
     *
     * @param cardId  车品牌ID
     * @param baseCallBack
     */
    public static void getCarLine(String cardId, final BaseCallBack baseCallBack) {
        String mLineUrl = getUrl(ConfigUrl.CAR_LINE_URL);
        Map<String, String> params = new HashMap<>();
        // The brand ID is sent as vid, the same parameter name the type call uses for the line ID.
        params.put("vid", cardId);
        OkHttpHolder.getInstance().get(mLineUrl, params, baseCallBack);
    }

    /**
     * 车型接口
     *
     * @param lineId     车系列ID
     * @param baseCallBack
     */
    public static void getCarType(String lineId, final BaseCallBack baseCallBack) {
        String mTypeUrl = getUrl(ConfigUrl.CAR_TYPE_URL);
        Map<String, String> params = new HashMap<>();
        // The line ID goes out as vid, so the endpoint tells the two calls apart only by URL.
        params.put("vid", lineId);
        OkHttpHolder.getInstance().get(mTypeUrl, params, baseCallBack);
    }
    
    /**
     * 货车品牌接口
     * @param objectType 车的类型
     * @param baseCallBack
     */
    public static void getTruckBrands(String objectType, BaseCallBack baseCallBack) {
        // The truck URLs join the base URL and the path constant with no added slash, unlike
        // getUrl, which inserts one.
        String url = ConfigUrl.base_http_url + ConfigUrl.TRUCK_BRAND_URL;
        Map<String, String> params = new HashMap<>();
        params.put("objectType", objectType);
        OkHttpHolder.getInstance().get(url, params, baseCallBack);
    }

    /**
     * 车系列接口
     *
     * @param objectType  车的类型
     * @param brandValue  车品牌
     * @param baseCallBack
     */
    public static void getTruckLine( String objectType,String brandValue, BaseCallBack baseCallBack) {
        String mLineUrl = ConfigUrl.base_http_url + ConfigUrl.TRUCK_LINE_URL;
        Map<String, String> params = new HashMap<>();
        // The line lookup needs both the object type and the brand chosen earlier.
        params.put("objectType", objectType);
        params.put("brandValue", brandValue);
        OkHttpHolder.getInstance().get(mLineUrl, params, baseCallBack);
    }

    /**
     * 车型接口
     *
     * @param objectType     车的类型
     * @param brandValue     车品牌
     * @param seriesValue   车系列
     * @param baseCallBack
     */
    public static void getTruckType( String objectType,String brandValue,String seriesValue, BaseCallBack baseCallBack) {
        String mTypeUrl =  ConfigUrl.base_http_url + ConfigUrl.TRUCK_TYPE_URL;
        Map<String, String> params = new HashMap<>();
        // All three earlier selections are sent together, so each must be known before this call.
        params.put("objectType", objectType);
        params.put("brandValue", brandValue);
        params.put("seriesValue", seriesValue);
        OkHttpHolder.getInstance().get(mTypeUrl, params, baseCallBack);
    }

}
