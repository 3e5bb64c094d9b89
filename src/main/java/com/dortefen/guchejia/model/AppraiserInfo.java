/*
 * Wraps the appraiser card answer as a numeric code plus an AppraiserData holding a name and a
 * picture URL, both plain fields with setters and getters.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;

/**
 * An appraiser's chat card (/appapi/wCard): code 100 with the appraiser's name and picture, -1
 * when the user is no appraiser.
 */
public class AppraiserInfo implements Serializable {
    /**
     * An int, so an absent code reads as 0, not 100 or -1.
     */
    private int code;
    /**
     * Null until set, so check getCode and guard this before reading username or picUrl.
     */
    private AppraiserData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AppraiserData getData() {
        return data;
    }

    public void setData(AppraiserData data) {
        this.data = data;
    }

    public static class AppraiserData implements Serializable {
        private String username;
        private String picUrl;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
