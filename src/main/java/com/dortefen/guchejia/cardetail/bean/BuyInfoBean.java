/*
 * Serializable data holder for buy information: shop display text, lower-price text, shop display
 * price and a nested valuation report. ReportBean carries a title, an action string and a
 * ParamsBean with city id, registration time, miles and model value. All members are plain getters
 * and setters with no validation.
 */
package com.dortefen.guchejia.cardetail.bean;

import java.io.Serializable;

public class BuyInfoBean implements Serializable {

    private String shopDispText;
    private String lowerPriceText;
    private String shopDispPrice;
    private ReportBean gujiaReport;

    public String getShopDispText() {
        return shopDispText;
    }

    public void setShopDispText(String shopDispText) {
        this.shopDispText = shopDispText;
    }

    public String getLowerPriceText() {
        return lowerPriceText;
    }

    public void setLowerPriceText(String lowerPriceText) {
        this.lowerPriceText = lowerPriceText;
    }

    public String getShopDispPrice() {
        return shopDispPrice;
    }

    public void setShopDispPrice(String shopDispPrice) {
        this.shopDispPrice = shopDispPrice;
    }

    public ReportBean getGujiaReport() {
        return gujiaReport;
    }

    public void setGujiaReport(ReportBean gujiaReport) {
        this.gujiaReport = gujiaReport;
    }

    /**
     * ReportBean is a non-static inner class, so each instance keeps a reference to its enclosing
     * BuyInfoBean, and Java serialization of a ReportBean writes that outer object too.
     */
    public class ReportBean implements Serializable {

        private String title;
        private ParamsBean param;
        private String action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ParamsBean getParam() {
            return param;
        }

        public void setParam(ParamsBean param) {
            this.param = param;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Also non-static, so a ParamsBean refers to its ReportBean, which in turn refers to a
         * BuyInfoBean; serializing it carries that whole chain.
         */
        public class ParamsBean implements Serializable {

            /**
             * A primitive int, so it reads 0 when never set, while the string fields read null.
             */
            private int cityId;
            private String regTime;
            private String miles;
            private String modelValue;

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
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

            public String getModelValue() {
                return modelValue;
            }

            public void setModelValue(String modelValue) {
                this.modelValue = modelValue;
            }
        }
    }
}
