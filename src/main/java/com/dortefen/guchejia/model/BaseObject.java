package com.dortefen.guchejia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of the app's plain data objects: serializable and parcelable. It writes nothing of its own;
 * subclasses that travel in a Parcel write and read their fields.
 */
public class BaseObject implements Serializable, Parcelable {

    public BaseObject() {
    }

    protected BaseObject(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
