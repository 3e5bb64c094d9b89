/*
 * Mutable holder for one vehicle configuration: city, vehicle type, truck brand, brand, series,
 * model, default registration time and mileage, new-car price, seven condition fields, and image
 * fields. Most choices are kept as a display text plus a value or id, and the two halves of a pair
 * go through separate setters. A caller changing one selection should therefore set both halves.
 * There is no constructor and no validation; every String starts null and resId starts 0.
 */
package com.dortefen.guchejia.model;

public class ConfigBean {

    /**
     * cityName and cityId are independent; setting one leaves the other unchanged.
     */
    private String cityName;
    private String cityId;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getModeIcon() {
        return modeIcon;
    }

    /**
     * The modeIcon field is declared below its accessors. Java resolves fields anywhere in the
     * class body, so moving the declaration changes nothing.
     */
    public void setModeIcon(String modeIcon) {
        this.modeIcon = modeIcon;
    }

    private String modeIcon;

    private String objectTypeText; //车辆类型
    private String objectTypeValue; //车辆类型

    public String getTruckBrandNewValueId() {
        return truckBrandNewValueId;
    }

    public void setTruckBrandNewValueId(String truckBrandNewValueId) {
        this.truckBrandNewValueId = truckBrandNewValueId;
    }

    /**
     * Holds the id half of the truck brand pair; truckBrandNewValue holds the text half, and each
     * has its own setter.
     */
    private String truckBrandNewValueId;//货车结果品牌

    /**
     * objectTypeValue pairs with objectTypeText, which carries the same inline note above; the two
     * are read and written through separate accessors.
     */
    public String getObjectTypeValue() {
        return objectTypeValue;
    }

    public void setObjectTypeValue(String objectTypeValue) {
        this.objectTypeValue = objectTypeValue;
    }

    private String truckBrandNewValue;//这个是货车的品牌文字结果

    public String getObjectTypeText() {
        return objectTypeText;
    }

    public void setObjectTypeText(String objectTypeText) {
        this.objectTypeText = objectTypeText;
    }

    public String getTruckBrandNewValue() {
        return truckBrandNewValue;
    }

    public void setTruckBrandNewValue(String truckBrandNewValue) {
        this.truckBrandNewValue = truckBrandNewValue;
    }

    /**
     * resId is an int image id that defaults to 0. picUrl is a separate String image source, and
     * nothing in this class decides which of the two is used.
     */
    private int resId;//图片
    private String seriesValue;//车系
    private String modelName;//车型
    private String defaultTimeText;//默认上牌时间
    /**
     * Kept as a String, so no parsing or price formatting happens here.
     */
    private String newPrice;//新车报价
    private String seriesName; //车系名称
    /**
     * pinpaiText has no value counterpart and is stored apart from brandName and brandValue;
     * setting any one of these leaves the others as they were.
     */
    private String pinpaiText;
    /**
     * Like defaultTimeText and defaultTimeValue, the default mileage is held twice, once as this
     * value and once as defaultMileText, and the two are set separately.
     */
    private String defaultMileValue;//默认表显里程
    private String defaultMileText;//默认表显描述


    private String modelValue;//外观车型id
    private String brandName;//品牌名称
    private String defaultTimeValue;//默认上牌时间 id
    private String brandValue;//品牌id
    /**
     * Each of the seven ...Text fields from colorText to useText has a ...Value counterpart
     * further down, in the same order from colorValue to useValue. Keep each pair in step when one
     * side changes.
     */
    private String colorText;//颜色文本
    private String transferText;//过户次数文本
    private String maintainText;//维修次数文本
    private String realText;//真实里程文本
    private String interiorText;//内饰文本
    private String lookText;//看车是否本人文本
    private String useText;//行驶用途文本
    /**
     * The value halves are plain Strings with no stated format, and nothing checks that a value
     * matches its text.
     */
    private String colorValue;
    private String transferValue;
    private String maintainValue;
    private String realValue;
    private String interiorValue;
    private String lookValue;
    private String useValue;

    private String picUrl;//同款图信息

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getSeriesValue() {
        return seriesValue;
    }

    public void setSeriesValue(String seriesValue) {
        this.seriesValue = seriesValue;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDefaultTimeText() {
        return defaultTimeText;
    }

    public void setDefaultTimeText(String defaultTimeText) {
        this.defaultTimeText = defaultTimeText;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getPinpaiText() {
        return pinpaiText;
    }

    public void setPinpaiText(String pinpaiText) {
        this.pinpaiText = pinpaiText;
    }

    public String getDefaultMileValue() {
        return defaultMileValue;
    }

    public void setDefaultMileValue(String defaultMileValue) {
        this.defaultMileValue = defaultMileValue;
    }

    public String getDefaultMileText() {
        return defaultMileText;
    }

    public void setDefaultMileText(String defaultMileText) {
        this.defaultMileText = defaultMileText;
    }

    public String getModelValue() {
        return modelValue;
    }

    public void setModelValue(String modelValue) {
        this.modelValue = modelValue;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDefaultTimeValue() {
        return defaultTimeValue;
    }

    public void setDefaultTimeValue(String defaultTimeValue) {
        this.defaultTimeValue = defaultTimeValue;
    }

    public String getBrandValue() {
        return brandValue;
    }

    public void setBrandValue(String brandValue) {
        this.brandValue = brandValue;
    }

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public String getTransferText() {
        return transferText;
    }

    public void setTransferText(String transferText) {
        this.transferText = transferText;
    }

    public String getMaintainText() {
        return maintainText;
    }

    public void setMaintainText(String maintainText) {
        this.maintainText = maintainText;
    }

    public String getRealText() {
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getInteriorText() {
        return interiorText;
    }

    public void setInteriorText(String interiorText) {
        this.interiorText = interiorText;
    }

    public String getLookText() {
        return lookText;
    }

    public void setLookText(String lookText) {
        this.lookText = lookText;
    }

    public String getUseText() {
        return useText;
    }

    public void setUseText(String useText) {
        this.useText = useText;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public String getTransferValue() {
        return transferValue;
    }

    public void setTransferValue(String transferValue) {
        this.transferValue = transferValue;
    }

    public String getMaintainValue() {
        return maintainValue;
    }

    public void setMaintainValue(String maintainValue) {
        this.maintainValue = maintainValue;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public String getInteriorValue() {
        return interiorValue;
    }

    public void setInteriorValue(String interiorValue) {
        this.interiorValue = interiorValue;
    }

    public String getLookValue() {
        return lookValue;
    }

    public void setLookValue(String lookValue) {
        this.lookValue = lookValue;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }
}
