package com.dortefen.guchejia.cydera.bean;

import java.util.List;

/**
 * The cities under one index letter (or the hot-city group), with the letter as listName.
 */
public class CityIndexBean {

    private String listName;
    private List<CityItemBean> cityList;

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public List<CityItemBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityItemBean> cityList) {
        this.cityList = cityList;
    }
}
