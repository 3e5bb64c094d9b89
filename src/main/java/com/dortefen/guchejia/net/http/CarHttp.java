/*
 * Issues the car search, listing, detail, phone and valuation requests through Retrofit services
 * from HttpFactory. It also uploads an image through OkHttpHolder. Each RxJava request subscribes
 * on the io scheduler and delivers on the Android main thread. The raw reply is parsed into a bean
 * and handed to an IHttpListener. On any error the listener gets setResultFail and the message is
 * logged. The returned Disposable is the caller's handle for stopping delivery, for example when a
 * screen closes.
 */
package com.dortefen.guchejia.net.http;

import com.dortefen.guchejia.cardetail.CarDetailBean;
import com.dortefen.guchejia.cardetail.DetailParserUtils;
import com.dortefen.guchejia.cardetail.bean.BuyInfoBean;
import com.dortefen.guchejia.cardetail.utils.DGetTelParser;
import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.http.CarListService;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.carlist.utils.ParserUtils;
import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.model.BaseResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.utils.OkHttpHolder;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.WuBaLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CarHttp {

    public static Disposable searchCar(String key, final IHttpListener listener) {

        // The key is joined into the query string exactly as given, with no encoding step here.
        String url = "https://app.example/api/search/infotiplist/1/29/?&key=" + key;

        // Search, phone, list and detail calls use the service from getCarProtocol, whereas
        // getGuJiaByInfoId uses getProtocol.
        CarListService retrofit = HttpFactory.INSTANCE.getCarProtocol(CarListService.class);

        return retrofit.searchCar(url)

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // The raw response string is passed on unparsed, so the listener does its
                        // own parsing.
                        listener.setResult(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        listener.setResultFail();
                        WuBaLog.e(e.getMessage());
                    }
                });
    }


    /**
     * The phone number is fetched for one listing and parsed from the reply before delivery.
     */
    public static Disposable getDetailTel(String infoId, String deviceId , final IHttpListener callBack) {
        String url = "https://cheapi.example/api/detail/phone/get/" + infoId;

        Map<String, String> fieldMap = new HashMap<>();
        // 固定传3
        fieldMap.put("clientType", "3");
        fieldMap.put("deviceId", deviceId);
        // The looker, client type and spm values are constants rather than values from the user or
        // session.
        fieldMap.put("lookerId", "0");
        fieldMap.put("spm", "guchejia");


        CarListService retrofit = HttpFactory.INSTANCE.getCarProtocol(CarListService.class);

        return retrofit.getDetailCall(url, fieldMap)

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // Any exception thrown while parsing lands in the error consumer and
                        // becomes setResultFail.
                        String tel = DGetTelParser.parse(response);
                        callBack.setResult(tel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callBack.setResultFail();
                        WuBaLog.e(e.getMessage());
                    }
                });


    }



    /**
     * putAll writes into the caller's own map and overwrites any caller value for curVer, appId or
     * os with the defaults.
     */
    public static Disposable getCarLine(Map<String, String> fieldMap, final IHttpListener callBack) {
        fieldMap.putAll(getDefaultParams());
        CarListService retrofit = HttpFactory.INSTANCE.getCarProtocol(CarListService.class);
        return retrofit.getCarList("https://carprice.example/api/list/ershouche/", fieldMap)

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // The list reply is parsed into a BaseListBean before the listener sees
                        // it.
                        BaseListBean tel = ParserUtils.parse(response);
                        callBack.setResult(tel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callBack.setResultFail();
                        WuBaLog.e(e.getMessage());
                    }
                });

    }

    /**
     * The detail parameters are added straight into the caller's map, so reusing that map carries
     * them into later calls.
     */
    public static Disposable getCarDetail(String infoId, Map<String, String> fieldMap, final IHttpListener callBack) {
        String url = "https://app.example/api/detail/ershouche/" + infoId + "/";

        fieldMap.put("platform", "android");
        fieldMap.put("version", "8.1.0");
        fieldMap.put("format", "json");

        CarListService retrofit = HttpFactory.INSTANCE.getCarProtocol(CarListService.class);
        return retrofit.getCarDetail(url, fieldMap)

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // The detail reply is parsed into a CarDetailBean before the listener sees
                        // it.
                        CarDetailBean tel = DetailParserUtils.parase(response);
                        callBack.setResult(tel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callBack.setResultFail();
                        WuBaLog.e(e.getMessage());
                    }
                });
    }

    /**
     * Fetches a valuation for one listing from the app's own base URL, with the device IMEI sent
     * as uid.
     */
    public static Disposable getGuJiaByInfoId(String infoId, final IHttpListener listener) {
        String url = ConfigUrl.BASE_URL + "/appapi/getGuJiaByInfoId";
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("infoId", infoId);
        fieldMap.put("platform", "APP_ANDROID");
        fieldMap.put("version", "2.3.3");
        fieldMap.put("uid", DeviceInfoUtils.getImei(GApplication.getInstance()));

        // The service here already returns a typed BaseResponse, so no string parsing happens in
        // the consumer.
        CarListService retrofit = HttpFactory.INSTANCE.getProtocol(CarListService.class,false);
        return retrofit.getGuJiaByInfoId(url, fieldMap)

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<BuyInfoBean>>() {
                    @Override
                    public void accept(BaseResponse<BuyInfoBean> response) throws Exception {
                        // Only the data part is delivered; the response's other fields stay here.
                        listener.setResult(response.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        listener.setResultFail();
                        WuBaLog.e(e.getMessage());
                    }
                });
    }



    /**
     * Sends the image file as a form post with no other fields, and the callback handles parsing
     * and errors.
     */
    public static void viewCar(File mFile, BaseCallBack callback) {

        //只携带图片
        OkHttpHolder.getInstance().postForm("https://carpred.example/picpre/uploadImage", mFile, callback);
    }

    /**
     * 默认拼接的参数
     *
     * @return
     */
    public static Map<String, String> getDefaultParams() {
        // A new map is built on each call, so callers may change the returned map freely.
        Map<String, String> publicParams = new HashMap<>();
        publicParams.put("curVer", "8.1.0");
        publicParams.put("appId", "1");
        publicParams.put("os", "android");
        return publicParams;
    }
}
