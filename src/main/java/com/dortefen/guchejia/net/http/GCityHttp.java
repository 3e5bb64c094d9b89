/*
 * Sends city requests through the shared OkHttpHolder: one for the full city list and one
 * resolving a city from coordinates. The coordinate lookup is skipped entirely when either value
 * is empty.
 */
package com.dortefen.guchejia.net.http;

import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.utils.OkHttpHolder;

import java.util.HashMap;
import java.util.Map;

public class GCityHttp {
  
    /**
     * 获取车辆城市
     *
     * @param BaseCallBack
     */
    public static void getCity( BaseCallBack BaseCallBack) {
        // The empty map means the full query lives in the fixed URL.
        HashMap<String, String> mKeyAndStrValuePairs = new HashMap<>();
        String url = "https://app.example/api/base/info/citynew/1";
        OkHttpHolder.getInstance().get(url, mKeyAndStrValuePairs, BaseCallBack);
    }

    /**
     * 获取定位城市
     *
     * @param lotId        long
     * @param latId        lat
     * @param baseCallBack 网络回调
     */
    public static void getLocalCity(String lotId, String latId, BaseCallBack baseCallBack) {
        // Returning here never calls the callback, so a caller waiting on it gets no success or
        // error when either coordinate is empty.
        if (StringUtils.isEmpty(latId) || StringUtils.isEmpty(lotId)) {
            return;
        }
        Map<String, String> StrValuePairs = new HashMap<>();
        // The longitude goes out as lotid and the latitude as latid, with type fixed at "2".
        StrValuePairs.put("lotid", lotId);
        StrValuePairs.put("latid", latId);
        StrValuePairs.put("type", "2");
        OkHttpHolder.getInstance().get(ConfigUrl.CITY_LOCATION, StrValuePairs, baseCallBack);
    }
}
