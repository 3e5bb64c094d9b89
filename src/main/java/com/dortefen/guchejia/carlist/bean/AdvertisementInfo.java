/*
 * Mutable public fields for a parsed ad. Most strings start empty, label, countType, location,
 * postType and infoSource start null, and type starts as "2".
 */
package com.dortefen.guchejia.carlist.bean;

/**
 * 广告的解析对象
 */
public class AdvertisementInfo {

    public AdvertisementInfo() {
    }

    public String iconUrl = "";
    public String title = "";
    public String desc = "";
    public String label;
    public boolean isAPK;
    public String impression_link = "";
    public String click_link = "";
    public String conversion_link = "";
    public String type = "2";
    public int width;
    public int height;
    public String[] welfare;
    public int ad_type;
    public String countType;
    public String location;
    public String postType;
    public String infoSource;
}
