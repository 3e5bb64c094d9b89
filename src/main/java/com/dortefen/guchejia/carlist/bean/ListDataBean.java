/*
 * Carries one parsed page of the car list as plain fields: paging and count values, page metadata,
 * the rows in three separate lists, a nested page of recommendations and three string maps. It
 * does no work of its own; something fills it through the setters and screens read it back, for
 * example ListBusinessUtils reads each row's commonListData for detail links. Every getter hands
 * out the stored object itself, not a copy, so a caller that changes a returned list or map
 * changes this page.
 */
package com.dortefen.guchejia.carlist.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One page of the car list ("getListInfo"): its rows, paging and page metadata.
 */
public class ListDataBean extends AbstractModleBean {
    private String topCateName;
    private String topLocalName;
    private boolean showLocalTip;
    private String pubUrl;
    private String pubTitle;
    private String pubAction;
    /**
     * Counts and paging values stay as text; a caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    private String searchNum;
    /**
     * Stored as given; nothing here derives it from pageIndex or pageSize.
     */
    private boolean lastPage;
    private String showLog;
    private String dispCateId;
    private String sidDict;
    private String baseQuery;
    /**
     * Text like searchNum; parse it before doing arithmetic with it.
     */
    private String pageSize;
    private String showCode;
    private String pageIndex;
    private String content;
    private String type;
    /**
     * The three row lists are independent fields: setting one never updates the others, so
     * totalDataList is not computed from noRecomDataList and recomDataList here.
     */
    private List<ListDataItem> noRecomDataList;
    private List<ListDataItem> recomDataList;
    private List<ListDataItem> totalDataList;
    /**
     * Same type as the page itself, so recommendations come as a nested page with its own rows,
     * paging and maps; null until set.
     */
    private ListDataBean recommListData;
    /**
     * Each map is null until set and is stored by reference, so later changes made by whoever
     * passed it in show up here.
     */
    private HashMap<String, String> metaUpdateMap;
    private HashMap<String, String> tradelineDataMap;
    private HashMap<String, String> commonIOMap;

    /**
     * One row: every field of the row's JSON object as text, keyed by its name.
     */
    public static class ListDataItem implements Serializable {
        /**
         * Row fields as text keyed by their JSON names; ListBusinessUtils.getDetailArray reads
         * "url" and "title" from it and skips a row whose map or "url" is null.
         */
        public HashMap<String, String> commonListData;
        /**
         * Null until something assigns it; getDetailArray reads only commonListData.
         */
        public BaseListItemBean listItemBean;
    }

    public String getTopCateName() {
        return topCateName;
    }

    public void setTopCateName(String topCateName) {
        this.topCateName = topCateName;
    }

    public String getTopLocalName() {
        return topLocalName;
    }

    public void setTopLocalName(String topLocalName) {
        this.topLocalName = topLocalName;
    }

    public boolean isShowLocalTip() {
        return showLocalTip;
    }

    public void setShowLocalTip(boolean showLocalTip) {
        this.showLocalTip = showLocalTip;
    }

    public String getPubUrl() {
        return pubUrl;
    }

    public void setPubUrl(String pubUrl) {
        this.pubUrl = pubUrl;
    }

    public String getPubTitle() {
        return pubTitle;
    }

    public void setPubTitle(String pubTitle) {
        this.pubTitle = pubTitle;
    }

    public String getPubAction() {
        return pubAction;
    }

    public void setPubAction(String pubAction) {
        this.pubAction = pubAction;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public String getShowLog() {
        return showLog;
    }

    public void setShowLog(String showLog) {
        this.showLog = showLog;
    }

    public String getDispCateId() {
        return dispCateId;
    }

    public void setDispCateId(String dispCateId) {
        this.dispCateId = dispCateId;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(String baseQuery) {
        this.baseQuery = baseQuery;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ListDataItem> getNoRecomDataList() {
        return noRecomDataList;
    }

    public void setNoRecomDataList(List<ListDataItem> noRecomDataList) {
        this.noRecomDataList = noRecomDataList;
    }

    public List<ListDataItem> getRecomDataList() {
        return recomDataList;
    }

    public void setRecomDataList(List<ListDataItem> recomDataList) {
        this.recomDataList = recomDataList;
    }

    /**
     * Returns the list itself, so adding rows to it adds them to this page.
     */
    public List<ListDataItem> getTotalDataList() {
        return totalDataList;
    }

    public void setTotalDataList(List<ListDataItem> totalDataList) {
        this.totalDataList = totalDataList;
    }

    /**
     * Assigns the same field as setTotalDataList; both names have the same effect.
     */
    public void setTotalDataItem(List<ListDataItem> totalDataList) {
        this.totalDataList = totalDataList;
    }

    public ListDataBean getRecommListData() {
        return recommListData;
    }

    public void setRecommListData(ListDataBean recommListData) {
        this.recommListData = recommListData;
    }

    public HashMap<String, String> getMetaUpdateMap() {
        return metaUpdateMap;
    }

    public void setMetaUpdateMap(HashMap<String, String> metaUpdateMap) {
        this.metaUpdateMap = metaUpdateMap;
    }

    public HashMap<String, String> getTradelineDataMap() {
        return tradelineDataMap;
    }

    public void setTradelineDataMap(HashMap<String, String> tradelineDataMap) {
        this.tradelineDataMap = tradelineDataMap;
    }

    public HashMap<String, String> getCommonIOMap() {
        return commonIOMap;
    }

    public void setCommonIOMap(HashMap<String, String> commonIOMap) {
        this.commonIOMap = commonIOMap;
    }
}
