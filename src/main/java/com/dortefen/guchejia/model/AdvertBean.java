/*
 * Holds one answer of the appraiser list as a plain serializable bean: the series, brand and city
 * the list was asked for, kept beside a list of ResultBean rows, one per appraiser. Every field is
 * a String or a list, set and read only through plain setters and getters with no checks or
 * defaults, so each stays null until its setter runs and callers must guard result against both
 * null and empty.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The gold appraisers of a series and city (/carsample/appGjsList/{chexi}/{city}): the series, brand and city they were found for, and the appraisers.
 */
public class AdvertBean implements Serializable {
    private String seriesValue;
    private String seriesName;
    private String brandValue;
    private String cityId;
    private String cityName;
    /**
     * Serializing an AdvertBean serializes this list too, so the list set here must itself be a
     * serializable implementation; the ResultBean rows already are.
     */
    private List<ResultBean> result;

    public String getSeriesValue() {
        return seriesValue;
    }

    public void setSeriesValue(String seriesValue) {
        this.seriesValue = seriesValue;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getBrandValue() {
        return brandValue;
    }

    public void setBrandValue(String brandValue) {
        this.brandValue = brandValue;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it reach this bean.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One appraiser of the list: name, company, description, picture, 400 phone and user id.
     */
    public static class ResultBean implements Serializable {
        /**
         * All six fields, ids and phone number included, are Strings stored exactly as set, so
         * leading zeros or separators in phone400 survive.
         */
        private String userid;
        private String username;
        private String company;
        private String userDesc;
        private String picurl;
        private String phone400;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public void setUserDesc(String userDesc) {
            this.userDesc = userDesc;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getPhone400() {
            return phone400;
        }

        public void setPhone400(String phone400) {
            this.phone400 = phone400;
        }

    }
}
