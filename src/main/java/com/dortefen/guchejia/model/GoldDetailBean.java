/*
 * Models a detail response made of desc, code and a DataBean. DataBean holds a UserData and a List
 * of CarModelBean items in recomData. UserData in turn holds a list of LikeSeries, each a brand
 * name with a list of strings. The nested classes expose public fields as well as getters and
 * setters, and since the setters only assign, both routes leave the same state. DataBean also
 * declares a private RecomData class with its own DetailAction type.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper: desc and code give the status, and data gives the payload. Java serialization
 * of data also relies on the CarModelBean items in recomData being Serializable.
 */
public class GoldDetailBean implements Serializable {

    private String desc;
    private String code;

    /**
     * Null until setData is called; nothing here creates a DataBean by default.
     */
    private DataBean data;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean, UserData and LikeSeries each declare Serializable themselves, because static
     * nested classes do not inherit the interface from the class that encloses them.
     */
    public static class DataBean implements Serializable {

        /**
         * A public field with a getter and setter: assigning it directly skips setUserData, but
         * that setter only assigns, so both paths reach the same state.
         */
        public UserData userData;

        public List<CarModelBean> recomData;

        public UserData getUserData() {
            return userData;
        }

        public void setUserData(UserData userData) {
            this.userData = userData;
        }

        public List<CarModelBean> getRecomData() {
            return recomData;
        }

        public void setRecomData(List<CarModelBean> recomData) {
            this.recomData = recomData;
        }


        /**
         * The counts evalPersonCount, evalCarCount and workyear are ints that default to 0, while
         * evalRate is a String, so any arithmetic on the rate needs parsing by the caller.
         */
        public static class UserData implements Serializable {
            public String username;
            public int evalPersonCount;
            public int evalCarCount;
            public String cityName;
            public String company;
            /**
             * userid is a String here, whereas CollectListBean's GoldValuerBean stores its userid
             * as a Long.
             */
            public String userid;
            public String evalRate;
            public int workyear;
            public String usertel;
            public String userpic;

            /**
             * Null until set. Each LikeSeries element pairs one brandName with its own likeList.
             */
            public List<LikeSeries> likeSeries;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getEvalPersonCount() {
                return evalPersonCount;
            }

            public void setEvalPersonCount(int evalPersonCount) {
                this.evalPersonCount = evalPersonCount;
            }

            public int getEvalCarCount() {
                return evalCarCount;
            }

            public void setEvalCarCount(int evalCarCount) {
                this.evalCarCount = evalCarCount;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getEvalRate() {
                return evalRate;
            }

            public void setEvalRate(String evalRate) {
                this.evalRate = evalRate;
            }

            public int getWorkyear() {
                return workyear;
            }

            public void setWorkyear(int workyear) {
                this.workyear = workyear;
            }

            public String getUsertel() {
                return usertel;
            }

            public void setUsertel(String usertel) {
                this.usertel = usertel;
            }

            public List<LikeSeries> getLikeSeries() {
                return likeSeries;
            }

            public void setLikeSeries(List<LikeSeries> likeSeries) {
                this.likeSeries = likeSeries;
            }

            public String getUserpic() {
                return userpic;
            }

            public void setUserpic(String userpic) {
                this.userpic = userpic;
            }

            public static class LikeSeries implements Serializable {
                public String brandName;
                /**
                 * getLikeList returns the stored list object, and setLikeList keeps the caller's
                 * list without copying, so later edits through either reference change this bean.
                 */
                public List<String> likeList;

                public List<String> getLikeList() {
                    return likeList;
                }

                public void setLikeList(List<String> likeList) {
                    this.likeList = likeList;
                }

                public String getBrandName() {
                    return brandName;
                }

                public void setBrandName(String brandName) {
                    this.brandName = brandName;
                }
            }

        }

        /**
         * Private to DataBean, so only code inside GoldDetailBean can use it. Its fields match
         * CollectModelBean's except that isOutDate, picurl1 and isbiz are absent.
         */
        private static class RecomData {
            public String pubTime;
            public String mileageValue;
            public String title;
            public String cityName;
            /**
             * This is the DetailAction nested below, a different type from the
             * CarModelBean.DetailAction used by CollectModelBean, so a value of one cannot be
             * assigned to the other.
             */
            public DetailAction detailAction;
            public String picurl;
            public String mileageUnit;
            public String priceUnit;
            public String spsj;
            public String url;
            public String priceValue;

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }


            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public DetailAction getDetailAction() {
                return detailAction;
            }

            public void setDetailAction(DetailAction detailAction) {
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

            public String getSpsj() {
                return spsj;
            }

            public void setSpsj(String spsj) {
                this.spsj = spsj;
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


            /**
             * Public and static, so it can be created without a RecomData instance. Its enclosing
             * class is private, though, which limits its use to code inside GoldDetailBean.
             */
            public static class DetailAction {

                public String local_name;
                public String data_url;
                public String infoID;

                public String getLocal_name() {
                    return local_name;
                }

                public void setLocal_name(String local_name) {
                    this.local_name = local_name;
                }

                public String getData_url() {
                    return data_url;
                }

                public void setData_url(String data_url) {
                    this.data_url = data_url;
                }

                public String getInfoID() {
                    return infoID;
                }

                public void setInfoID(String infoID) {
                    this.infoID = infoID;
                }
            }
        }


    }
}
