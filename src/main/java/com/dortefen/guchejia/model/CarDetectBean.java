/*
 * Parcelable holder of thirteen public string fields. writeToParcel and the Parcel constructor
 * move these fields in the same fixed order. CREATOR is the hook Android uses to rebuild instances
 * from a Parcel.
 */
package com.dortefen.guchejia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.guchejia.kt.modle.BaseModel;

public class CarDetectBean implements Parcelable, BaseModel {

    public String score;
    public String brandName;
    public String filtercate;
    public String seriesName;
    public String newPrice;
    public String currPriceTitle;
    public String pic;
    public String currPrice;
    public String seriesValue;
    public String brandValue;
    public String matchTitle;
    public String unit;
    public String newPriceTitle;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel strings carry no names,
     * so adding, removing or reordering a field on one side without the other shifts every later
     * value.
     */
    protected CarDetectBean(Parcel in) {
        score = in.readString();
        brandName = in.readString();
        filtercate = in.readString();
        seriesName = in.readString();
        newPrice = in.readString();
        currPriceTitle = in.readString();
        pic = in.readString();
        currPrice = in.readString();
        seriesValue = in.readString();
        brandValue = in.readString();
        matchTitle = in.readString();
        unit = in.readString();
        newPriceTitle = in.readString();
    }



    /**
     * Required by Parcelable: Android looks up this static field to create single instances and
     * arrays when unparcelling.
     */
    public static final Creator<CarDetectBean> CREATOR = new Creator<CarDetectBean>() {
        @Override
        public CarDetectBean createFromParcel(Parcel in) {
            return new CarDetectBean(in);
        }

        @Override
        public CarDetectBean[] newArray(int size) {
            return new CarDetectBean[size];
        }
    };

    /**
     * 0 means the parcel contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, and readString gives null back, so unset fields survive the round
     * trip as null.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(score);
        dest.writeString(brandName);
        dest.writeString(filtercate);
        dest.writeString(seriesName);
        dest.writeString(newPrice);
        dest.writeString(currPriceTitle);
        dest.writeString(pic);
        dest.writeString(currPrice);
        dest.writeString(seriesValue);
        dest.writeString(brandValue);
        dest.writeString(matchTitle);
        dest.writeString(unit);
        dest.writeString(newPriceTitle);

    }
}
