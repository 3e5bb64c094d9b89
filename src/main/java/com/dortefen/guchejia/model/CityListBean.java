/*
 * Named list of GCity entries paired with an int index.
 */
package com.dortefen.guchejia.model;

import java.util.List;

public class CityListBean {

    private List<GCity> cityList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Starts at -1 rather than 0, so an instance whose index was never set reads as -1; cityList
     * and listName stay null until set.
     */
    private int index = -1;
    private String listName;

    public List<GCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<GCity> cityList) {
        this.cityList = cityList;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
