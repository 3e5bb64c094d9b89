/*
 * City record with public fields. The three-argument constructor fills only id, name and dirname,
 * and the Parcel constructor passes the Parcel to BaseObject's constructor.
 */
package com.dortefen.guchejia.model;

import android.os.Parcel;

public class GCity extends BaseObject{
    public String id;
    public String name;
    public String dirname;
    public String pinyin;
    public String hot;
    public String sort;
    public String proid;
    public String tuan;
    public boolean isFirst;

    protected GCity(Parcel in) {
        super(in);
    }

    public GCity(String id, String name, String dirname) {
        this.name = name;
        this.id = id;
        this.dirname = dirname;
    }

    public GCity(){}
}
