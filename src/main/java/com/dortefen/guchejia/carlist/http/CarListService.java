/*
 * Declares Retrofit GET endpoints whose address is passed per call through @Url, with query
 * parameters taken from the map. Most return the raw body as a String, and each Observable sends
 * its request when subscribed.
 */
package com.dortefen.guchejia.carlist.http;

import com.dortefen.guchejia.cardetail.bean.BuyInfoBean;
import com.dortefen.guchejia.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CarListService {

    /*获取车辆列表信息*/
    @GET
    Observable<String> getCarList(@Url String path, @QueryMap Map<String,String> map);

    @GET
    Observable<String> getCarDetail(@Url String path, @QueryMap Map<String,String> map);

    /*车辆详情接口*/
    @GET
    Observable<String> getDetailCall(@Url String path, @QueryMap Map<String,String> map);

    /**
     * Takes no query map, so any search terms must already be in the path.
     */
    @GET
    Observable<String> searchCar(@Url String path);


    @GET
    Observable<BaseResponse<BuyInfoBean>> getGuJiaByInfoId(@Url String path, @QueryMap Map<String,String> map);

}
