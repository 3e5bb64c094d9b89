package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.CarModelBean;

import java.util.List;

/**
 * A titled list of cars for sale (the estimate page's recommendations), and whether the user has
 * opened one of them.
 */
public class BuyCarResponse extends BaseResponse {
    private String title;
    private List<CarModelBean> data;
    private boolean viewed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CarModelBean> getData() {
        return data;
    }

    public void setData(List<CarModelBean> data) {
        this.data = data;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
