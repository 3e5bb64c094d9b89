/*
 * Two list wrappers for collected items are grouped here. CollectCarListBean holds a list of car
 * entries and CollectGoldListBean a list of GoldValuerBean entries, and each also carries a Code
 * and a Desc string. Only the outer class declares Serializable; the two wrappers and their item
 * classes are static nested types, so they do not inherit that interface. Every member is a plain
 * field with a matching getter and setter, with no checks and no defaults beyond Java's own.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class has no fields and only groups the nested types, so serializing an instance of it
 * writes no bean data.
 */
public class CollectListBean implements Serializable {
    /**
     * Pairs a Code and a Desc string with a list of CollectModelBean entries; result stays null
     * until setResult is called.
     */
    public static class CollectCarListBean{
        private String Code;
        private String Desc;
        private List<CollectModelBean> result;

        public String getCode() {
            return Code;
        }

        /**
         * The assignment needs no this. because the parameter is the lower-case code and does not
         * shadow the capitalised field Code; if the parameter were renamed Code, the line would
         * assign the parameter to itself.
         */
        public void setCode(String code) {
            Code = code;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public List<CollectModelBean> getResult() {
            return result;
        }

        public void setResult(List<CollectModelBean> result) {
            this.result = result;
        }

        /**
         * One car entry. Apart from isOutDate and detailAction, every value, price and mileage
         * included, is kept as a String, so a caller must parse before doing any arithmetic.
         */
        public static class CollectModelBean {

            /**
             * Holds 0 until setIsOutDate is called.
             */
            private int isOutDate;
            private String pubTime;
            /**
             * Mileage is split into this string and mileageUnit, as price is into priceValue and
             * priceUnit; nothing in this class joins the two halves.
             */
            private String mileageValue;
            /**
             * picurl1 is stored apart from picurl, and neither setter touches the other field.
             */
            private String picurl1;
            private String cityName;
            /**
             * Reuses CarModelBean's nested DetailAction type, so an entry here can share a
             * DetailAction object with a CarModelBean.
             */
            private CarModelBean.DetailAction detailAction;
            private String picurl;
            private String mileageUnit;
            private String priceUnit;
            private String url;
            private String priceValue;
            private String title;
            private String isbiz;
            private String spsj;

            public int getIsOutDate() {
                return isOutDate;
            }

            public void setIsOutDate(int isOutDate) {
                this.isOutDate = isOutDate;
            }

            public String getPubTime() {
                return pubTime;
            }

            public void setPubTime(String pubTime) {
                this.pubTime = pubTime;
            }

            public String getMileageValue() {
                return mileageValue;
            }

            public void setMileageValue(String mileageValue) {
                this.mileageValue = mileageValue;
            }

            public String getPicurl1() {
                return picurl1;
            }

            public void setPicurl1(String picurl1) {
                this.picurl1 = picurl1;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public CarModelBean.DetailAction getDetailAction() {
                return detailAction;
            }

            public void setDetailAction(CarModelBean.DetailAction detailAction) {
                this.detailAction = detailAction;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public String getMileageUnit() {
                return mileageUnit;
            }

            public void setMileageUnit(String mileageUnit) {
                this.mileageUnit = mileageUnit;
            }

            public String getPriceUnit() {
                return priceUnit;
            }

            public void setPriceUnit(String priceUnit) {
                this.priceUnit = priceUnit;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPriceValue() {
                return priceValue;
            }

            public void setPriceValue(String priceValue) {
                this.priceValue = priceValue;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIsbiz() {
                return isbiz;
            }

            public void setIsbiz(String isbiz) {
                this.isbiz = isbiz;
            }

            public String getSpsj() {
                return spsj;
            }

            public void setSpsj(String spsj) {
                this.spsj = spsj;
            }
        }
    }

    /**
     * Same shape as CollectCarListBean, except that result holds GoldValuerBean entries.
     */
    public static class CollectGoldListBean {
        private String Code;
        private String Desc;
        private List<GoldValuerBean> result;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public List<GoldValuerBean> getResult() {
            return result;
        }

        public void setResult(List<GoldValuerBean> result) {
            this.result = result;
        }

        /**
         * One entry in the gold list. cityValue and index are ints, so they read 0 until set.
         */
        public static class GoldValuerBean {

            private int cityValue;
            private String company;
            private int index;
            private String phone400;
            private String picurl;
            private String userDesc;
            /**
             * The field is a boxed Long, while getUserid and setUserid use a primitive long, so
             * values are boxed when set and unboxed when read.
             */
            private Long userid;
            private String username;

            public int getCityValue() {
                return cityValue;
            }

            public void setCityValue(int cityValue) {
                this.cityValue = cityValue;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getPhone400() {
                return phone400;
            }

            public void setPhone400(String phone400) {
                this.phone400 = phone400;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public String getUserDesc() {
                return userDesc;
            }

            public void setUserDesc(String userDesc) {
                this.userDesc = userDesc;
            }

            public long getUserid() {
                return userid;
            }

            public void setUserid(long userid) {
                this.userid = userid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }

}
