/*
 * Static helpers that send GET requests and hand the results to the caller's BaseCallBack.
 * getDetail and getContacts use two different HTTP client singletons, and each call builds a fresh
 * parameter map.
 */
package com.dortefen.guchejia.cydera;

import com.dortefen.guchejia.ai.tensor.utils.StringUtil;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.net.utils.OkHttpHolderHuoChe;
import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.callback.BaseCallBack;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class CydeRaHttp {

    /**
     * area becomes the last path segment of the URL exactly as passed; format, platform, appId and
     * version are fixed constants.
     */
    public static void getDetail(String area, BaseCallBack callBack) {
        String url = "https://app.api.example/api/detail/huochec/" + area;

        Map<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("platform",  "android");
        params.put("appId", "1");
        params.put("version", "8.5.0");

        // The city key saved in shared preferences goes out as localname; when StringUtil.isEmpty
        // reports it empty, a fixed default code is sent instead.
        String localname = SharePreferencesUtils.getString("city_dir_name");

        params.put("localname", StringUtil.isEmpty(localname)?"bj" : localname);
        OkHttpHolderHuoChe.getInstance().get(url, params, callBack);

    }

    /**
     * The area argument is sent as infoId, carinfolog is passed through, and the device id is read
     * through the application instance; lookerId, spm and clienType are fixed.
     */
    public static void getContacts(String area, String carinfolog,BaseCallBack callBack) {
        String url = "https://app.api.example/api/detail/car/phone";

        Map<String, String> params = new HashMap<>();
        params.put("infoId", area);
        params.put("carinfolog", carinfolog);
        params.put("deviceId", DeviceInfoUtils.getImei(GApplication.getInstance()));
        params.put("lookerId", "0");
        params.put("spm", "huochezhijia_android");
        params.put("clienType", "12");

        OkHttpUtils.getInstance().get(url, params, callBack);

    }
}
