/*
 * Represents a shared location (address, coordinates, map source and trade type), mapped to and
 * from JSON. The fields sent over the wire are the same as those stored.
 */
package com.common.gmacs.msg.data;

import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.utils.GmacsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址类型消息
 */
public class IMLocationMsg extends IMMessage {

    public String mAddress;

    public String mFromMapType = "baidu";

    public double mLongitude;

    public double mLatitude;

    public int mTradeType;

    public IMLocationMsg() {
        super("location");
    }

    public IMLocationMsg(double longitude, double latitude, String address, String extra) {
        super("location");
        mAddress = address;
        mLongitude = longitude;
        mLatitude = latitude;
        this.extra = extra;
    }


    @Override
    public void decode(JSONObject content) {
        mAddress = content.optString("address");
        // The map source defaults to baidu when missing; it decides whether the coordinates are
        // converted.
        mFromMapType = content.optString("map_source","baidu");
        extra = content.optString("extra");


        double longitude = content.optDouble("longitude",0.0);
        double latitude = content.optDouble("latitude",0.0);
        // For google coordinates, gmacsBdEncrypt takes latitude then longitude and returns them in
        // the same order, at index 0 and 1. Other sources keep the values as read, with missing
        // values defaulting to 0.0.
        if(mFromMapType.equals("google")){
            double[] gmacsBdEncryptGeoData = GmacsUtils.gmacsBdEncrypt(latitude,longitude);
            mLatitude = gmacsBdEncryptGeoData[0];
            mLongitude = gmacsBdEncryptGeoData[1];
        }else{
            mLongitude = longitude;
            mLatitude = latitude;
        }
        mTradeType = content.optInt("tradeType");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("address",mAddress);
            content.put("map_source", mFromMapType);
            content.put("longitude", mLongitude);
            content.put("latitude", mLatitude);
            content.put("tradeType", mTradeType);
            content.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void encodeForSending(JSONObject content) {
        encode(content);
    }

    @Override
    public boolean checkDataValidity() {
        // A location counts as valid only with a non-empty address; the coordinates are not
        // checked.
        return !TextUtils.isEmpty(mAddress);
    }

    @Override
    public String getPlainText() {
        return "[位置]";
    }
}
