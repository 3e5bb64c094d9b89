/*
 * An event carrying one truck type id string, passed to the constructor and read back through
 * getTruckTypeId or replaced through setTruckTypeId.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

/**
 * 功能:货车类型选择事件
 */

public class TruckBrandSelectEvent extends BaseEvent {

    private String truckTypeId;//品牌类型id

    public TruckBrandSelectEvent(String truckTypeId){
        this.truckTypeId = truckTypeId;
    }

    public String getTruckTypeId() {
        return truckTypeId;
    }

    public void setTruckTypeId(String truckTypeId) {
        this.truckTypeId = truckTypeId;
    }
}
