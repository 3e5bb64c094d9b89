/*
 * Carries a map of HTTP request headers across a Parcel. The header count is written first, then
 * each key and value in turn, and the Parcel constructor reads them back in the same order.
 */
package com.android.gmacs.downloader.resumable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestHeader implements Parcelable {

    public static final Creator<HttpRequestHeader> CREATOR = new Creator<HttpRequestHeader>() {
        @Override
        public HttpRequestHeader createFromParcel(Parcel source) {
            return new HttpRequestHeader(source);
        }

        @Override
        public HttpRequestHeader[] newArray(int size) {
            return new HttpRequestHeader[size];
        }
    };
    /**
     * Assigned only by the Parcel constructor. getHeaders hands out this same map, so changes to
     * it are seen by later parcelling.
     */
    private Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected HttpRequestHeader(Parcel in) {
        int size = in.readInt();
        // The stored count is used as the initial HashMap capacity. A duplicate key read from the
        // parcel replaces the earlier value.
        headers = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            headers.put(in.readString(), in.readString());
        }
    }
}
