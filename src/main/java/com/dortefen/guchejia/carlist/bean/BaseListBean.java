/*
 * Holds the separate parsed parts of a list response: list data, map data, a search hint bean,
 * several filter beans and raw json strings. Each part has its own plain getter and setter.
 */
package com.dortefen.guchejia.carlist.bean;

public class BaseListBean extends AbstractModleBean {


    /**
     * Read and written through getListData and setListData.
     */
    private ListDataBean listDataBean;
    /**
     * Read and written through getMapData and setMapData.
     */
    private MapBean mapBean;
    private SearchImplyBean searchImplyBean;


    /**
     * Read and written through getFilter and setFilter.
     */
    private FilterBean filterBean;

    /**
     * Stored and returned as given; this class never parses it.
     */
    private String json;

    /**
     * Same bean type as filterBean but set and read independently.
     */
    private FilterBean findhouseBean;

    //快速筛选
    private FilterBean fasterFilterBean;

    /**
     * Kept as a raw string alongside the filter beans, with no conversion here.
     */
    private String hyNewFilterJson;

    public SearchImplyBean getSearchImplyBean() {
        return searchImplyBean;
    }

    public void setSearchImplyBean(SearchImplyBean searchImplyBean) {
        this.searchImplyBean = searchImplyBean;
    }

    public ListDataBean getListData() {
        return listDataBean;
    }

    public void setListData(ListDataBean listData) {
        this.listDataBean = listData;
    }

    public FilterBean getFilter() {
        return filterBean;
    }

    public void setFilter(FilterBean filter) {
        this.filterBean = filter;
    }


    public MapBean getMapData() {
        return mapBean;
    }

    public void setMapData(MapBean mapData) {
        this.mapBean = mapData;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public FilterBean getFindhouseBean() {
        return findhouseBean;
    }

    public void setFindhouseBean(FilterBean findhouseBean) {
        this.findhouseBean = findhouseBean;
    }

    public FilterBean getFasterFilterBean() {
        return fasterFilterBean;
    }

    public void setFasterFilterBean(FilterBean fasterFilterBean) {
        this.fasterFilterBean = fasterFilterBean;
    }

    public String getHyNewFilterJson() {
        return hyNewFilterJson;
    }

    public void setHyNewFilterJson(String hyNewFilterJson) {
        this.hyNewFilterJson = hyNewFilterJson;
    }
}
