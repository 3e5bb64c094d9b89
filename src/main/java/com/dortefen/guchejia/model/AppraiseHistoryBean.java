/*
 * Serializable record of one appraisal: the inputs chosen for it (city, mileage, registration
 * time, model, series, type and several Text/Value pairs) plus its timestamp and result strings,
 * all reached through getters and setters. Its equals and hashCode treat two records as the same
 * when they fall in the same calendar month and share the core inputs. A HashSet of these records
 * would therefore hold one entry per month for each such input set. Title, description, price and
 * the Text/Value pairs play no part in equality.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class AppraiseHistoryBean implements Serializable {


    /**
     * Part of the identity used by both equals and hashCode.
     */
    private String miles;

    /**
     * Epoch milliseconds; only its year and month, taken in the default time zone, count for
     * equals and hashCode.
     */
    private long historyDate;

    //估价标题
    private String historyTitle;

    //估价详情
    private String historyDesc;

    //估价结果
    private String historyPrice;

    public String getTruckTypeNameId() {
        return truckTypeNameId;
    }

    public void setTruckTypeNameId(String truckTypeNameId) {
        this.truckTypeNameId = truckTypeNameId;
    }

    /**
     * Selects which fields equals compares: 0 adds buyType to the check, and any other value
     * leaves buyType out. Both constructors leave it at 0.
     */
    private int carType;

    private String truckTypeName;
    private String truckTypeNameId;
    /**
     * The Text/Value pairs below, like truckTypeName, are carried along, but none of them take
     * part in equals or hashCode.
     */
    private String colorText;
    private String colorValue;
    private String transferText;
    private String transferValue;
    private String maintainText;
    private String maintainValue;
    private String realText;
    private String realValue;
    private String interiorText;
    private String interiorValue;
    private String lookText;
    private String lookValue;
    private String useText;
    private String useValue;

    /**
     * Compared by equals only when carType is 0, and left out of hashCode; records equal under
     * either branch still hash alike.
     */
    private boolean buyType;

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    /**
     * modelValue, cityId and regTime join miles as the fields that every branch of equals
     * compares.
     */
    private String modelValue;

    private String cityId;

    private String regTime;

    public String getTruckTypeName() {
        return truckTypeName;
    }

    public void setTruckTypeName(String truckTypeName) {
        this.truckTypeName = truckTypeName;
    }

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public String getTransferText() {
        return transferText;
    }

    public void setTransferText(String transferText) {
        this.transferText = transferText;
    }

    public String getTransferValue() {
        return transferValue;
    }

    public void setTransferValue(String transferValue) {
        this.transferValue = transferValue;
    }

    public String getMaintainText() {
        return maintainText;
    }

    public void setMaintainText(String maintainText) {
        this.maintainText = maintainText;
    }

    public String getMaintainValue() {
        return maintainValue;
    }

    public void setMaintainValue(String maintainValue) {
        this.maintainValue = maintainValue;
    }

    public String getRealText() {
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public String getInteriorText() {
        return interiorText;
    }

    public void setInteriorText(String interiorText) {
        this.interiorText = interiorText;
    }

    public String getInteriorValue() {
        return interiorValue;
    }

    public void setInteriorValue(String interiorValue) {
        this.interiorValue = interiorValue;
    }

    public String getLookText() {
        return lookText;
    }

    public void setLookText(String lookText) {
        this.lookText = lookText;
    }

    public String getLookValue() {
        return lookValue;
    }

    public void setLookValue(String lookValue) {
        this.lookValue = lookValue;
    }

    public String getUseText() {
        return useText;
    }

    public void setUseText(String useText) {
        this.useText = useText;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }

    public boolean isBuyType() {
        return buyType;
    }

    public void setBuyType(boolean buyType) {
        this.buyType = buyType;
    }

    public String getModelValue() {
        return modelValue;
    }

    public void setModelValue(String modelValue) {
        this.modelValue = modelValue;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public long getHistoryDate() {
        return historyDate;
    }

    public void setHistoryDate(long historyDate) {
        this.historyDate = historyDate;
    }

    public String getHistoryTitle() {
        return historyTitle;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    public String getHistoryDesc() {
        return historyDesc;
    }

    public void setHistoryDesc(String historyDesc) {
        this.historyDesc = historyDesc;
    }

    public String getHistoryPrice() {
        return historyPrice;
    }

    public void setHistoryPrice(String historyPrice) {
        this.historyPrice = historyPrice;
    }

    /**
     * Leaves every field at its default: null strings and objects, a historyDate of 0, carType 0
     * and buyType false.
     */
    public AppraiseHistoryBean() {

    }

    /**
     * Sets only the timestamp and the result strings; identity fields such as cityId stay null
     * until their setters run.
     */
    public AppraiseHistoryBean(long historyDate, String historyTitle,
                               String historyDesc, String historyPrice) {
        this.historyDate = historyDate;
        this.historyTitle = historyTitle;
        this.historyDesc = historyDesc;
        this.historyPrice = historyPrice;
    }

    /**
     * Equal when both timestamps fall in the same year and month and the identity fields match.
     * Trace: two same-month records with carType 0 and the same city, miles, regTime and model but
     * opposite buyType are unequal; with carType 1 they are equal, because that branch skips
     * buyType. Each compared string is dereferenced, so it must be set on the records being
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isSame = true;
        // Calendar.getInstance uses the default time zone and locale, so a timestamp near a month
        // boundary can land in different months under different zone settings.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(getHistoryDate());
        // Calendar.MONTH is zero-based, with January as 0; only whether the two months are equal
        // is tested.
        int month1 = cal1.get(Calendar.MONTH);
        int year1 = cal1.get(Calendar.YEAR);
        AppraiseHistoryBean his = (AppraiseHistoryBean) obj;

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(his.getHistoryDate());
        int month2 = cal2.get(Calendar.MONTH);
        int year2 = cal2.get(Calendar.YEAR);

        // Year and month must both match: the same month number in two different years fails here.
        if (year1 == year2 && month1 == month2) {

            // A differing carType ends the check before any string field is read.
            if (his.getCarType() != getCarType()) {
                return false;
            }

            // carType 0 compares five fields including buyType; any other type compares four and
            // ignores buyType.
            if (his.getCarType() == 0) {
                if (!his.getCityId().equals(getCityId()) || !getMiles().equals(his.getMiles())
                        || !getRegTime().equals(his.getRegTime()) || isBuyType() != his.isBuyType()
                        || !his.getModelValue().equals(getModelValue())) {
                    return false;
                }
            } else {
                if (!his.getModelValue().equals(getModelValue()) || !his.getCityId().equals(getCityId())
                        || !getMiles().equals(his.getMiles()) || !getRegTime().equals(his.getRegTime())) {
                    return false;
                }

            }


        } else {
            return false;
        }
        // isSame keeps its initial true value, so reaching this line means every check passed.
        return isSame;
    }

    /**
     * Hashes only what every branch of equals compares: year and month, carType, cityId, miles,
     * regTime and modelValue. Equal records therefore always hash alike, and a null string
     * contributes 0.
     */
    @Override
    public int hashCode() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getHistoryDate());
        // Folds year and zero-based month into one month count. Year 1 month 11 gives 23, and the
        // following January gives 24, so adjacent months get adjacent seeds.
        int result = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
        result = 31 * result + getCarType();
        result = 31 * result + (cityId != null ? cityId.hashCode() : 0);
        result = 31 * result + (miles != null ? miles.hashCode() : 0);
        result = 31 * result + (regTime != null ? regTime.hashCode() : 0);
        result = 31 * result + (modelValue != null ? modelValue.hashCode() : 0);
        return result;
    }

    /**
     * Not part of equals or hashCode. When it is set, serializing this bean also serializes it, so
     * ConfigBean must be Serializable for that to succeed.
     */
    private ConfigBean configData;

    public void setConfigData(ConfigBean configData) {
        this.configData = configData;
    }

    public ConfigBean getConfigData() {
        return configData;
    }

    /**
     * Also outside equals and hashCode; the setter stores the caller's list reference as is.
     */
    private List<RegTimeBean> regTimeList;

    public List<RegTimeBean> getRegTimeList() {
        return regTimeList;
    }

    public void setRegTimeList(List<RegTimeBean> regTimeList) {
        this.regTimeList = regTimeList;
    }

    /**
     * Outside equals and hashCode, so two records that differ only here compare equal when the
     * other identity fields match.
     */
    private String seriesValue;

    public String getSeriesValue() {
        return seriesValue;
    }

    public void setSeriesValue(String seriesValue) {
        this.seriesValue = seriesValue;
    }
}
