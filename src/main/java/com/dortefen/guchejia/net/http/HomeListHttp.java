/*
 * Wraps the home-screen and vehicle lookup endpoints as static GET calls. Each method picks a
 * ConfigUrl address, fills a query map and hands both, with the caller's callback, to the shared
 * OkHttpHolder instance. That instance sends the request asynchronously and reports the outcome
 * through the callback. Methods keyed on a single id return early when it is empty, so no request
 * is made and the callback is never invoked. Lookups without parameters pass a null map.
 */
package com.dortefen.guchejia.net.http;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.utils.OkHttpHolder;
import com.dortefen.guchejia.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeListHttp {
    /**
     * Both filters are optional: an empty city or series is left out of the map, so calling with
     * two empty values requests the list with no filter.
     */
    public static void getBuyCarList(String city, String series, BaseCallBack callBack) {

        String url = ConfigUrl.HOME_BUY_CAR_LIST;
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!StringUtils.isEmpty(series)) {
            map.put("series", series);
        }

        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    /**
     * Unlike getBuyCarList, all four values go into the map as given, with no emptiness check on
     * any of them.
     */
    public static void getHighlyRecommend(String cityId, String modelValue, String platform, String version, BaseCallBack callBack) {
        String url = ConfigUrl.HIGHLY_CAR_REDOMMEND;
        Map<String, String> map = new HashMap<>();
        map.put("cityId", cityId);
        map.put("modelValue", modelValue);
        map.put("platform", platform);
        map.put("version", version);

        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    public static void getDefConfig(String modelValue, BaseCallBack callBack) {

        // An empty model id ends the call silently, so a caller waiting on the callback gets no
        // onBefore, onError or onAfter.
        if (TextUtils.isEmpty(modelValue)) {
            return;
        }
        String url = ConfigUrl.DEF_CONFIG;
        Map<String, String> map = new HashMap<>();
        map.put("modelValue", modelValue);

        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    public static void getTruckDefConfig(String modelValue, BaseCallBack callBack) {

        if (TextUtils.isEmpty(modelValue)) {
            return;
        }
        String url = ConfigUrl.TRUCK_DEF_CONFIG;
        Map<String, String> map = new HashMap<>();
        map.put("modelValue", modelValue);

        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    public static void getRegDate(String vid, BaseCallBack callBack) {

        // Same silent early return as getDefConfig, keyed here on the vehicle id.
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        String url = ConfigUrl.REG_DATE;
        Map<String, String> map = new HashMap<>();
        map.put("vid", vid);

        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    public static void getJingzhunFilter(BaseCallBack callBack) {
        String url = ConfigUrl.JINGZHUN_FILTER;
        OkHttpHolder.getInstance().get(url, null, callBack);
    }

    public static void getTruckRegDate(String modelValue, BaseCallBack callBack) {

        if (TextUtils.isEmpty(modelValue)) {
            return;
        }
        String url = ConfigUrl.TRUCK_REG_DATE;
        Map<String, String> map = new HashMap<>();
        map.put("modelValue", modelValue);

        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    public static void getGZCnt(BaseCallBack callBack) {

        String url = ConfigUrl.GZ_COUNT;
        OkHttpHolder.getInstance().get(url, null, callBack);

    }

    public static void getHCObjectType(BaseCallBack callBack) {

        String url = ConfigUrl.HC_ONJECT_TYPE;
        OkHttpHolder.getInstance().get(url, null, callBack);

    }

    public static void getHCFreshLevel(BaseCallBack callBack) {

        String url = ConfigUrl.HC_FRESH_LEVEL;
        OkHttpHolder.getInstance().get(url, null, callBack);

    }

    /**
     * Sends fixed platform and version strings rather than values read from the device or the
     * build.
     */
    public static void checkUpData(BaseCallBack callBack) {

        String url = ConfigUrl.CHECK_UP_DATA;
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "APP_ANDROID");
        map.put("version", "2.3.3");
        OkHttpHolder.getInstance().get(url, map, callBack);

    }

    // 获取ABTest
    public static void getABTest(BaseCallBack callBack) {

        // The device IMEI is concatenated onto the base address rather than sent as a query
        // parameter.
        String url = ConfigUrl.GET_ABTEST_URL + DeviceInfoUtils.getImei(GApplication.getInstance());
        OkHttpHolder.getInstance().get(url, null, callBack);
    }

    // 获取估价员
    public static void getEstimators(String cityId, String pid, BaseCallBack callBack) {

        String url = ConfigUrl.GET_EVALUATOR_URL;
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId",cityId);
        // The pid argument travels under the modelValue key, alongside the same fixed platform and
        // version strings as checkUpData.
        map.put("modelValue",pid);
        map.put("platform", "APP_ANDROID");
        map.put("version", "2.3.3");
        OkHttpHolder.getInstance().get(url, map, callBack);
    }

}
