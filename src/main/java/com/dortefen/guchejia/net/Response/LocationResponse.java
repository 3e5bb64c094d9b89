/*
 * Wraps the position answer: BaseResponse's fields plus one LocationBean under data, whose city
 * id, name and list name are strings stored as given.
 */
package com.dortefen.guchejia.net.Response;

/**
 * The city at the device's position (/appapi/getCityPositionCount): its id, name and list name.
 */
public class LocationResponse extends BaseResponse {
    /**
     * Null until set, so check it before reading the city id or name.
     */
    private LocationBean data;

    public LocationBean getData() {
        return data;
    }

    public void setData(LocationBean data) {
        this.data = data;
    }

    public static class LocationBean {
        private String cityId;
        private String cityName;
        /**
         * listName is kept apart from cityName; nothing here derives one from the other.
         */
        private String listName;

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

        public String getListName() {
            return listName;
        }

        public void setListName(String listName) {
            this.listName = listName;
        }
    }
}
