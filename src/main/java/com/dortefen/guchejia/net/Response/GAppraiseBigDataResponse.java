/*
 * Models the rankings answer in three levels: the response holds a code, a display flag and a list
 * of AppraiseBigData rankings, and each ranking holds its titles, unit and a list of BigData
 * cities. All three classes are Serializable with plain getters and setters, so the whole tree can
 * be passed between screens, and every level stays null until set.
 */
package com.dortefen.guchejia.net.Response;

import java.io.Serializable;
import java.util.List;

/**
 * The big-data rankings of an appraisal (its modelBigData url): per ranking (ownership, average
 * price, supply) its title, unit and the cities ranked; open is whether the page shows it unfolded.
 */
public class GAppraiseBigDataResponse implements Serializable {
    /**
     * A String here, so test it with equals, for example "100".equals(getCode()), not with ==.
     */
    private String code;
    /**
     * Starts false and has its own setter, so it can be flipped without touching the rankings.
     */
    private boolean open;
    private List<AppraiseBigData> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<AppraiseBigData> getData() {
        return data;
    }

    public void setData(List<AppraiseBigData> data) {
        this.data = data;
    }

    public static class AppraiseBigData implements Serializable {
        private String title;
        private String subTitle;
        private String unit;
        /**
         * The inner getData returns these cities, not the outer list of rankings, though both
         * accessors share a name.
         */
        private List<BigData> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public List<BigData> getData() {
            return data;
        }

        public void setData(List<BigData> data) {
            this.data = data;
        }

        /**
         * One ranked city: its id, name, value and place.
         */
        public static class BigData implements Serializable {
            private String city;
            private String cityName;
            private String value;
            /**
             * An int, so a missing place reads as 0; the place is stored as given and not taken
             * from the row's position in the list.
             */
            private int index;

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }
}
