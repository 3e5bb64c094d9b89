package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

/**
 * 功能:行驶里程选择 (the mileage typed in the estimate form, in 万公里)
 */
public class MileageEvent extends BaseEvent {

    private String mileage;

    public MileageEvent(String mileage) {
        this.mileage = mileage;
    }

    public String getMileage() {
        return mileage;
    }
}
