/*
 * Holds one recommended car as a serializable bean with plain getters and setters and no logic:
 * strings taken as given, two int resource ids for how a row paints its price, and a nested
 * DetailAction with the listing id. Being Serializable, the whole car can be put into a Bundle or
 * Intent extra; that also needs DetailAction to be Serializable, which it is, so any new nested
 * type must be as well.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;

/**
 * One car of the recommendation lists (home page, appraisal result, appraiser page): its title,
 * picture, asking and estimated price, registration, mileage, city, and the detail page it opens.
 */
public class CarModelBean implements Serializable {
    /** Colour and background the recommendation rows give the car's price tag (resource ids). */
    private int colorResId;
    private int backGroud;

    /**
     * Both ids are 0 until set, and 0 is not a valid resource id, so the row building this car
     * must set them before any view reads them.
     */
    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public int getBackGroud() {
        return backGroud;
    }

    public void setBackGroud(int backGroud) {
        this.backGroud = backGroud;
    }

    private String title;
    private String picurl;
    /**
     * Each price comes as a value string and a unit string kept apart; nothing here parses or
     * joins them, so a blank or non-numeric value passes through unchanged.
     */
    private String priceValue;
    private String priceUnit;
    private String salesPriceValue;
    private String salesPriceUnit;
    /**
     * A ready text for the sale price, held apart from salesPriceValue and salesPriceUnit; nothing
     * here keeps the three in step.
     */
    private String salesPriceText;
    private String spsj;
    /**
     * mileage is held beside the split mileageValue and mileageUnit, and the setters do not derive
     * one from the others.
     */
    private String mileage;
    private String mileageValue;
    private String mileageUnit;
    private String cityName;
    private String pubTime;
    private String url;
    private String moreurl;
    /**
     * Null until set, so getDetailAction().getInfoID() needs a null check on the action first.
     */
    private DetailAction detailAction;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getSalesPriceValue() {
        return salesPriceValue;
    }

    public void setSalesPriceValue(String salesPriceValue) {
        this.salesPriceValue = salesPriceValue;
    }

    public String getSalesPriceUnit() {
        return salesPriceUnit;
    }

    public void setSalesPriceUnit(String salesPriceUnit) {
        this.salesPriceUnit = salesPriceUnit;
    }

    public String getSalesPriceText() {
        return salesPriceText;
    }

    public void setSalesPriceText(String salesPriceText) {
        this.salesPriceText = salesPriceText;
    }

    public String getSpsj() {
        return spsj;
    }

    public void setSpsj(String spsj) {
        this.spsj = spsj;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMileageValue() {
        return mileageValue;
    }

    public void setMileageValue(String mileageValue) {
        this.mileageValue = mileageValue;
    }

    public String getMileageUnit() {
        return mileageUnit;
    }

    public void setMileageUnit(String mileageUnit) {
        this.mileageUnit = mileageUnit;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMoreurl() {
        return moreurl;
    }

    public void setMoreurl(String moreurl) {
        this.moreurl = moreurl;
    }

    public DetailAction getDetailAction() {
        return detailAction;
    }

    public void setDetailAction(DetailAction detailAction) {
        this.detailAction = detailAction;
    }

    /**
     * The detail page of the car: its listing id.
     */
    public static class DetailAction implements Serializable {
        /**
         * Public and also behind accessors; both reach the same field.
         */
        public String infoID;

        public String getInfoID() {
            return infoID;
        }

        public void setInfoID(String infoID) {
            this.infoID = infoID;
        }
    }
}
