/*
 * Broadcasts a chosen city on the default EventBus and, for certain city codes, also caches it as
 * a recently used city. The single shared instance comes from getInstance.
 */
package com.dortefen.guchejia.common;

import com.dortefen.guchejia.event.SelectCiityEvent;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.utils.CachUtils;

import org.greenrobot.eventbus.EventBus;

public class EventBusCityManager {

    public void eventBusCity (GCity city,int cityCode) {
        EventBus.getDefault().post(new SelectCiityEvent(city,cityCode));
        // The event is posted before the city is cached. This overload caches only for code 2,
        // while the overload taking a JumpCityBean also caches for code 3.
        if(cityCode==2){
            CachUtils.saveRecentlyCity(city);
        }
    }

    public void eventBusCity (GCity city,int cityCode,JumpCityBean jumpCityBean) {
        EventBus.getDefault().post(new SelectCiityEvent(city,cityCode,jumpCityBean));
        if(cityCode==2||cityCode==3){
            CachUtils.saveRecentlyCity(city);
        }
    }


    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes creating the instance lazy and thread-safe.
     */
    private static class eventBusCityManagerHolder {
        private static EventBusCityManager instance = new EventBusCityManager();
    }
    public static EventBusCityManager getInstance(){
        return eventBusCityManagerHolder.instance;
    }
}
